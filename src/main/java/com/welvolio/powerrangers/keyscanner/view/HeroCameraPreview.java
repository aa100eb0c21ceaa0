package com.welvolio.powerrangers.keyscanner.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welvolio.powerrangers.keyscanner.MainApplication;

import java.io.IOException;

/**
 * Shows the preview of the camera given by setCamera. Once the preview runs the camera status is
 * 2, in which HeroFragment's shutter works; when the surface goes the camera is stopped and
 * released.
 */
public class HeroCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	// true between surfaceCreated and surfaceDestroyed
	private boolean mHasSurface = false;

	public HeroCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		// Without a surface yet, the preview starts in surfaceCreated.
		if (mHasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			// The front camera's landscape image is turned upright for the portrait screen.
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
			MainApplication.setCameraStatus(2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		if (mCamera != null) {
			MainApplication.setCameraStatus(0);
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
