package com.welvolio.powerrangers.keyscanner.activity;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvolio.powerrangers.keyscanner.AppFixture;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.camera.DecodeThread;
import com.welvolio.powerrangers.keyscanner.fragment.BarcodeScannerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Barcode scan and video, with the movie list that start-up fetched. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
	private BarcodeScannerFragment frg;

	@Test
	public void scanCodesThenVideo() throws Exception {
		AppFixture.startUp();
		// A front camera first, then the back camera that scans.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(1, info);
		ActivityController<BarcodeScannerActivity> controller = Robolectric.buildActivity(BarcodeScannerActivity.class).setup();
		BarcodeScannerActivity activity = controller.get();
		// Paused and back before the surface (and so a camera) exists.
		controller.pause().resume();
		FragmentManager frgManager = activity.getSupportFragmentManager();
		frg = (BarcodeScannerFragment) frgManager.findFragmentById(R.id.frgBarcodeScanner);
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.sfvCameraPreview);
		// The system's surface callbacks: camera preview, then the overlay's GL surface.
		frg.surfaceCreated(preview.getHolder());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		((GLSurfaceView.Renderer) field(activity.findViewById(R.id.sfvBarcodeScanner), "glRenderer"))
				.onSurfaceCreated(null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.lytProgress).getVisibility());

		// Not in the movie list: still scanning.
		scan("5555");
		assertEquals(2, MainApplication.getScanStatus());
		assertEquals(View.VISIBLE, preview.getVisibility());

		// In the list, but the video host has no such video: the dialog, and OK scans again.
		scan("9999");
		assertTrue(AppFixture.runUntil(() -> frgManager.findFragmentByTag("unreproducible_dialog") != null));
		DialogFragment dialog = (DialogFragment) frgManager.findFragmentByTag("unreproducible_dialog");
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, MainApplication.getScanStatus());
		assertEquals(View.VISIBLE, preview.getVisibility());

		// No movie list at all: still scanning, and once the list is back its code plays.
		Map<String, String> videoUrlMap = MainApplication.getVideoUrlMap();
		MainApplication.setVideoUrlMap(null);
		scan("1001");
		MainApplication.setVideoUrlMap(videoUrlMap);
		assertEquals(2, MainApplication.getScanStatus());
		assertEquals(View.VISIBLE, preview.getVisibility());

		// Paused and back: the new surface opens the camera again.
		controller.pause().resume();
		frg.surfaceCreated(preview.getHolder());

		// In the list: the resolved address plays; its end brings the scanner back.
		scan("1001");
		assertTrue(AppFixture.runUntil(() -> !frgManager.findFragmentById(R.id.frgVideo).isHidden()));
		assertTrue(frg.isHidden());
		VideoView video = (VideoView) activity.findViewById(R.id.vdoVideo);
		assertEquals("http://" + System.getProperty("stub.route.www.viddler.com") + "/video/video1.mp4",
				shadowOf(video).getVideoURIString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(frgManager.findFragmentById(R.id.frgVideo).isHidden());
		assertTrue(!frg.isHidden() && MainApplication.getScanStatus() == 2);
	}

	/** Shows the camera a QR code of text and waits until its frame is decoded and answered. */
	private void scan(String text) throws Exception {
		Camera camera = (Camera) field(frg, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// NV21: a Y plane (white, black modules) and a VU plane of grey.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
			}
		}
		DecodeThread decoder = (DecodeThread) field(frg, "mDecodeThread");
		assertTrue(AppFixture.runUntil(() -> decoder.getHandler() != null));
		shadowOf(camera).invokePreviewCallback(frame);
		// A phone clears a one-shot callback once it has delivered its frame.
		camera.setPreviewCallback(null);
		CountDownLatch decoded = new CountDownLatch(1);
		decoder.getHandler().post(decoded::countDown);
		assertTrue(decoded.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
