package com.welvolio.powerrangers.keyscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: Robolectric, the app's host here, launches the app from
 * SplashActivity with what a phone and its network supply (AppFixture), follows the started
 * MainActivity and prints what the home screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent main = AppFixture.startUp();
		Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		System.out.println("Activity: " + home.getClass().getName());
		View root = home.getWindow().getDecorView();
		print(root);
		boolean sound = home.getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE)
				.getBoolean("play_sound", true);
		System.out.println("Sound: " + (sound ? "on" : "off"));

		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Prints each shown text and image view with its id. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView) {
			System.out.println("  text  " + id + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView) {
			System.out.println("  image " + id);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
