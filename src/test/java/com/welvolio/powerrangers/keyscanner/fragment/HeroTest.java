/*
 * Tests the face photo screen with cameras registered in ShadowCamera. With a front camera, the
 * preview's surfaceCreated is called by hand and a JPEG made in memory is passed to HeroFragment's
 * private picture callback. The test then checks that the result fragment replaces the camera
 * fragment and shows the picture turned and mirrored. It also checks that Save writes the picture
 * to internal storage under the name kept in image_file_name and that the app returns to
 * MainActivity. With only a back camera, a disabled-function dialog appears and its positive
 * button closes the screen.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.HeroActivity;
import com.welvolio.powerrangers.keyscanner.activity.MainActivity;
import com.welvolio.powerrangers.keyscanner.util.ImageUtil;
import com.welvolio.powerrangers.keyscanner.view.HeroCameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face photo: HeroActivity with HeroFragment and HeroResultFragment. */
@RunWith(RobolectricTestRunner.class)
public class HeroTest {
	/**
	 * Used for the preferences and the expected dialog message.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void frontCameraPictureIsSavedAsFace() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 is registered as front-facing before the activity is built, so the activity
		// finds a front camera.
		ShadowCamera.addCameraInfo(0, front);
		HeroActivity activity = Robolectric.buildActivity(HeroActivity.class).setup().get();
		HeroFragment hero = (HeroFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frgHero);
		HeroResultFragment result = (HeroResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frgHeroResult);
		// The result fragment starts hidden behind the camera fragment.
		assertTrue(result.isHidden());

		HeroCameraPreview preview = (HeroCameraPreview) activity.findViewById(R.id.sfvHeroCamera);
		// No real surface exists, so surfaceCreated is called directly with the preview's holder;
		// the camera status reads 2 afterwards.
		preview.surfaceCreated(preview.getHolder());
		assertEquals(2, MainApplication.getCameraStatus());

		// The shutter's JPEG: 64x48 with a red top-left quarter on blue.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(shot).drawRect(0, 0, 32, 24, red);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG is lossy even at quality 100, so the colour checks below use thresholds rather than
		// exact values.
		shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// mPictureCallback is private, so it is read by reflection and given the JPEG bytes.
		Field callback = HeroFragment.class.getDeclaredField("mPictureCallback");
		callback.setAccessible(true);
		((Camera.PictureCallback) callback.get(hero)).onPictureTaken(jpeg.toByteArray(), null);
		// Idles so the fragment swap runs.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(hero.isHidden());
		assertFalse(result.isHidden());
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgHeroResult)).getDrawable()).getBitmap();
		// Turned by 270 degrees and mirrored: 48x64, the red quarter now at the bottom right.
		assertEquals(48, shown.getWidth());
		assertEquals(64, shown.getHeight());
		// As a worked point, (40, 56) has x of at least 24 and y of at least 32 in the 48x64
		// result, so it lies in the bottom-right quarter and is red; (8, 8) is top left and blue.
		assertTrue(Color.red(shown.getPixel(40, 56)) > 200 && Color.blue(shown.getPixel(40, 56)) < 60);
		assertTrue(Color.blue(shown.getPixel(8, 8)) > 200 && Color.red(shown.getPixel(8, 8)) < 60);

		// Save writes the shown bitmap and stores its file name in the preferences.
		activity.findViewById(R.id.btnSave).performClick();
		String name = app.getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE)
				.getString("image_file_name", "");
		// Loads the file back by that name from internal storage; the same width and the same
		// pixel show that the shown bitmap was saved.
		Bitmap saved = ImageUtil.getBitmapFromSource(app, name, "internal_storage");
		assertEquals(48, saved.getWidth());
		assertEquals(shown.getPixel(40, 56), saved.getPixel(40, 56));
		// After saving, HeroActivity starts MainActivity and finishes.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noFrontCameraShowsDisabledFunctionDialog() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		HeroActivity activity = Robolectric.buildActivity(HeroActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog fragment is tagged disabled_function_dialog, and its AlertDialog shows the
		// disabled-function string.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("disabled_function_dialog"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.disabled_function_dialog_message), shadowOf(dialog).getMessage());
		// Pressing the positive button closes the activity once the looper runs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
