/*
 * Takes a mirrored picture with the front camera and passes it to the result fragment.
 * onActivityCreated picks the front camera id, and onResume opens that camera and hands it to
 * HeroCameraPreview. A one-shot preview callback then hides the spinner and shows the overlay on
 * the first frame. The shutter button takes a picture only while MainApplication's camera status
 * is 2. The picture callback resets that status to 0, rotates and mirrors the image, gives it to
 * HeroResultFragment and swaps that fragment in for this one; without a front camera a
 * non-cancelable dialog is shown instead.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.HeroActivity;
import com.welvolio.powerrangers.keyscanner.dialog.DisabledFunctionDialog;
import com.welvolio.powerrangers.keyscanner.view.HeroCameraPreview;

public class HeroFragment extends Fragment {
	
	private HeroCameraPreview sfvPreview;
	private ProgressBar       progress;
	private Button            btnShutter;
	private Camera            mCamera;
	private int               nbOfCamera;
	// -1 while no front-facing camera has been found
	private int               defaultCameraId = -1;
	private ImageView         imgOverlay;
	
	private Camera.PreviewCallback mPreviewCallback;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Resets the shared camera status to 0, and the shutter acts only once that status becomes
		// 2.
		MainApplication.setCameraStatus(0);
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View heroView = inflater.inflate(R.layout.frg_hero, null);
		
		this.sfvPreview = (HeroCameraPreview) heroView.findViewById(R.id.sfvHeroCamera);
		this.imgOverlay = (ImageView) heroView.findViewById(R.id.imgCameraOverlay);
		
		// Display loading progressbar during camera initialization.
		this.progress = (ProgressBar) heroView.findViewById(R.id.pgbHeroCamera);
		
		// Event to hide loading progressbar during camera initialization. 
		this.mPreviewCallback = new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(final byte[] data, final Camera camera) {
				// Clearing the callback on the first frame makes it run once per registration;
				// onResume registers it again each time it opens the camera.
				camera.setPreviewCallback(null);
				
				progress.setVisibility(View.GONE);
				// Display image overlay after camera previewing.
				imgOverlay.setVisibility(View.VISIBLE);
			}
		};
		
		// Event to take a picture when the shutter is pressed.
		this.btnShutter = (Button) heroView.findViewById(R.id.btnShutter);
		this.btnShutter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Clicks are ignored unless the shared status is 2; mCamera is set only in
				// onResume when a front camera exists.
				if (2 == MainApplication.getCameraStatus()) {
					mCamera.takePicture(mShutterCallback, null, mPictureCallback);
				}
			}
		});
		
		return heroView;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		nbOfCamera = Camera.getNumberOfCameras();
		final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// If several cameras face front, the last index wins; with back camera 0 and front camera
		// 1 the id becomes 1.
		for (int i = 0; i < nbOfCamera; i++) {
			
			Camera.getCameraInfo(i, cameraInfo);
			
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				defaultCameraId = i;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The preview callback is attached before the camera reaches the preview view, so the
		// spinner hides on the first frame shown.
		if (defaultCameraId != -1) {
			
			this.mCamera = Camera.open(defaultCameraId);
			this.mCamera.setPreviewCallback(mPreviewCallback);
			this.sfvPreview.setCamera(this.mCamera);
		} else {
			// Without a front camera the dialog can't be dismissed with back, and mCamera stays
			// null.
			final FragmentManager frgManager = getActivity().getSupportFragmentManager();
			final DisabledFunctionDialog dialog = new DisabledFunctionDialog();
			dialog.setCancelable(false);
			dialog.show(frgManager, "disabled_function_dialog");
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Empty; it is passed to takePicture alongside the picture callback, which does all the work.
	 */
	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		
		@Override
		public void onShutter() {
		}
	};
	
	private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
			
			// Reset before anything else, so the status is 0 even when data is null.
			MainApplication.setCameraStatus(0);
			
			if (null != data) {
				
				// The activity comes from MainApplication rather than getActivity.
				final HeroActivity activity = MainApplication.getHeroActivity();
				final Bitmap tmpBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				final int width = tmpBitmap.getWidth();
				final int height = tmpBitmap.getHeight();
				// Rotation is applied first, then a horizontal flip: a 640x480 capture becomes
				// 480x640 and is mirrored left to right, with filtering smoothing the result.
				final Matrix matrix = new Matrix();
				matrix.postRotate(270);
				matrix.postScale(-1, 1);
				final Bitmap saveBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, width, height, matrix, true);
				
				final FragmentManager frgManager = activity.getSupportFragmentManager();
				
				if (null != saveBitmap) {
					// The result and camera fragments are found by layout id, so both must sit in
					// HeroActivity's layout; the image is set before the result fragment is shown.
					final HeroResultFragment resultFragment = (HeroResultFragment) frgManager.findFragmentById(R.id.frgHeroResult);
					resultFragment.setImage(saveBitmap);
					
					final HeroFragment heroFragment = (HeroFragment) frgManager.findFragmentById(R.id.frgHero);
					
					final FragmentTransaction frgTransaction = frgManager.beginTransaction();
					frgTransaction.show(resultFragment);
					frgTransaction.hide(heroFragment);
					frgTransaction.commit();
				}
			}
		}
	};
	
}
