package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;

/**
 * Barcode scan screen: BarcodeScannerFragment scans, VideoFragment (hidden until a code's video
 * loads) plays. BarcodeScanGLSurfaceView and DecodeThread find the scanner fragment through this
 * activity, registered in MainApplication.
 */
public class BarcodeScannerActivity extends BaseActivity {
	private TextView txtTitle;
	private Button btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.setBarcodeScannerActivity(this);
		View view = LayoutInflater.from(this).inflate(R.layout.lyt_key_actionbar, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		txtTitle = (TextView) view.findViewById(R.id.txtBarTitle);
		txtTitle.setText(getResources().getString(R.string.barcode_scanner_activity_title));
		btnHome = (Button) view.findViewById(R.id.btnMenuHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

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
