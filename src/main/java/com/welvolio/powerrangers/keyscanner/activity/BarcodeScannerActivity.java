package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;

/**
 * Barcode scan screen: BarcodeScannerFragment scans, VideoFragment (hidden until a code's video
 * loads) plays. BarcodeScanGLSurfaceView and DecodeThread find the scanner fragment through this
 * activity, registered in MainApplication.
 */
public class BarcodeScannerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.setBarcodeScannerActivity(this);
		setKeyActionBar(R.string.barcode_scanner_activity_title);

		// The screen opens with the scanner shown and the video hidden.
		FragmentManager frgManager = getSupportFragmentManager();
		FragmentTransaction frgTransaction = frgManager.beginTransaction();
		frgTransaction.show(frgManager.findFragmentById(R.id.frgBarcodeScanner));
		frgTransaction.hide(frgManager.findFragmentById(R.id.frgVideo));
		frgTransaction.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_barcode_scanner;
	}
}
