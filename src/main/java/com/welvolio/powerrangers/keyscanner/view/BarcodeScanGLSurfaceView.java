/*
 * A transparent OpenGL ES 2.0 surface drawn above other views and rendered by
 * ScanBarcodeGLRenderer, which gets this view as its listener. When the renderer reports the
 * surface created, the view finds the BarcodeScannerFragment through the activity held by
 * MainApplication and starts the scan. That fragment must therefore be in the layout under
 * frgBarcodeScanner by then.
 */
package com.welvolio.powerrangers.keyscanner.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.BarcodeScannerFragment;
import com.welvolio.powerrangers.keyscanner.opengl.ScanBarcodeGLRenderer;

public class BarcodeScanGLSurfaceView extends GLSurfaceView
		implements ScanBarcodeGLRenderer.OnSurfaceCreatedListener {

	/**
	 * レンダラー
	 */
	private ScanBarcodeGLRenderer glRenderer = null;

	public BarcodeScanGLSurfaceView(Context context) {
		super(context);
		initView();
	}

	public BarcodeScanGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/* (非 Javadoc)
	 * @see com.welvolio.powerrangers.keyscanner.opengl.ScanBarcodeGLRenderer.OnSurfaceCreatedListener#onSurfaceCreated()
	 */
	@Override
	public void onSurfaceCreated() {

		// スキャンするSurfaceViewを描画するカメラの表示ＦＲＡＧＭＥＮＴを取得
		BarcodeScannerFragment scannerFragment =(BarcodeScannerFragment) MainApplication
			.getBarcodeScannerActivity().getSupportFragmentManager()
			.findFragmentById(R.id.frgBarcodeScanner);

		// カメラを表示
		scannerFragment.startScan();
	}


	/**
	 * The context version and config chooser must be set before setRenderer, which GLSurfaceView
	 * allows only once per view. The 8-bit alpha channel and the translucent holder format let
	 * undrawn pixels stay transparent.
	 */
	private void initView() {
		// 透明度を許可する
		this.setZOrderOnTop(true);
		// OpenGLESのバージョンを指定
		setEGLContextClientVersion(2);
		// 透明度を許可する
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// レンダラーのセット
		glRenderer = new ScanBarcodeGLRenderer(getContext().getApplicationContext(), this);
		setRenderer(glRenderer);
		// 透明度を許可する
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * アニメーションタイプをセット
	 *
	 * @param animeType
	 */
	public void setAnimeType(int animeType) {
		glRenderer.setAnimeType(animeType);
	}
}
