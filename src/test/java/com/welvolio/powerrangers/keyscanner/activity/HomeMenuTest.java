/*
 * Starts the app through AppFixture.startUp, builds the MainActivity it leads to and reaches the
 * home view inside MainFragment's child fragment. The tests then drive that view with taps and
 * clicks and check which activity each one starts. Menu images react only where their pixels are
 * opaque. The sound text flips the play_sound preference and replaces the theme player held in a
 * static MainApplication field, and help and info load bundled HTML pages. A separate test reads
 * the ten scores from start-up through ScoreActivity's list adapter.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.AppFixture;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.HelpFragment;
import com.welvolio.powerrangers.keyscanner.fragment.MainFragment;
import com.welvolio.powerrangers.keyscanner.model.ScoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home menu (hit test by pixel colour, sound toggle, help and info pages) and the score list. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	/**
	 * Both fields are set by openHome; touches and clicks go to the home view, and main is checked
	 * for finishing.
	 */
	private Activity main;
	private View home;

	private void openHome() throws Exception {
		Intent intent = AppFixture.startUp();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idles so the fragments are attached and laid out before the home view is read.
		shadowOf(Looper.getMainLooper()).idle();
		MainFragment frgMain = (MainFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frgMain);
		// The home view is the root of the fragment placed in lytMainContent, a child of
		// MainFragment.
		home = frgMain.getChildFragmentManager().findFragmentById(R.id.lytMainContent).getView();
	}

	/** Touches (down, up) the given image at (dx, dy) from its top left; returns the started intent. */
	private Intent touch(int imageId, int dx, int dy) {
		ImageView image = (ImageView) home.findViewById(imageId);
		// getLeft and getTop are relative to the image's parent while the events go to home, so
		// (dx, dy) lands inside the image when home is that parent.
		float x = image.getLeft() + dx, y = image.getTop() + dy;
		long t = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event uses the same point, 50 ms after the down, so the pair reads as one tap.
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Returns null when the tap started nothing.
		return next();
	}

	/**
	 * Does not idle the looper, so only starts already made are seen.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void menuImagesStartTheirScreensOnlyOnOpaquePixels() throws Exception {
		openHome();
		ImageView score = (ImageView) home.findViewById(R.id.image_score);
		// A laid-out image has a nonzero width; at zero, the centre taps would land on the corner.
		assertTrue(score.getWidth() > 0);
		Object[][] entries = { { R.id.image_score, ScoreActivity.class }, { R.id.image_trial_battle, TrialActivity.class },
				{ R.id.image_summon_key_collection, CollectionActivity.class }, { R.id.image_scan, SummonHeroActivity.class } };
		for (Object[] e : entries) {
			ImageView image = (ImageView) home.findViewById((Integer) e[0]);
			// a corner of the oval is transparent: nothing starts
			assertNull(touch((Integer) e[0], 2, 2));
			// The centre pixel is opaque, so this tap starts the image's screen.
			Intent started = touch((Integer) e[0], image.getWidth() / 2, image.getHeight() / 2);
			assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
		}
		// These four screens open on top of home; only morph finishes main.
		assertFalse(main.isFinishing());
		ImageView morph = (ImageView) home.findViewById(R.id.image_morph);
		assertEquals(HeroActivity.class.getName(), touch(R.id.image_morph, morph.getWidth() / 2, morph.getHeight() / 2).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void soundTextTogglesAndHelpAndInfoLoadTheirPages() throws Exception {
		openHome();
		android.content.SharedPreferences prefs = main.getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE);
		TextView sound = (TextView) home.findViewById(R.id.txtSound);
		// mPlayer is static, so get(null) reads it; the first player is kept so its state can be
		// checked after the toggle.
		java.lang.reflect.Field player = MainApplication.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		MediaPlayer theme = (MediaPlayer) player.get(null);
		// The first click sets play_sound to false and the second sets it back to true.
		sound.performClick();
		assertFalse(prefs.getBoolean("play_sound", true));
		sound.performClick();
		assertTrue(prefs.getBoolean("play_sound", false));
		// the theme plays again from one new player; the stopped one is let go
		assertTrue(((MediaPlayer) player.get(null)).isPlaying());
		// END is the state a MediaPlayer is in after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());

		home.findViewById(R.id.txtKeyHelp).performClick();
		Intent help = next();
		// The help intent carries the asset URL of the Key help page in English.
		assertEquals("file:///android_asset/help/Key/en.html", help.getStringExtra(HelpFragment.HELP_PATH));
		assertPageLoaded(Robolectric.buildActivity(HelpActivity.class, help).setup().get(), R.id.frgHelp, "help/Key/en.html");

		home.findViewById(R.id.txtInfo).performClick();
		Intent info = next();
		assertPageLoaded(Robolectric.buildActivity(InfoActivity.class, info).setup().get(), R.id.frgInfo, "info/en.html");
	}

	/** The WebView is the fragment's root view (it carries the fragment tag's id). */
	private static void assertPageLoaded(BaseActivity activity, int frgId, String asset) throws Exception {
		View web = activity.getSupportFragmentManager().findFragmentById(frgId).getView();
		assertEquals("file:///android_asset/" + asset, shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
		// Opening the asset throws when the page is not bundled, so this proves the URL points at
		// a real file.
		activity.getAssets().open(asset).close();
	}

	@Test
	public void scoreListShowsSeededScoresInRankOrderWithRankImages() throws Exception {
		AppFixture.startUp();
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.frgScore).getView();
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			ScoreItem item = (ScoreItem) list.getAdapter().getItem(i);
			assertEquals(i + 1, item.getRank());
			// Builds a fresh row view, with no view to reuse, for each position.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(item.getRangerName(), ((TextView) row.findViewById(R.id.txtScoreName)).getText().toString());
			assertEquals(item.getTime(), ((TextView) row.findViewById(R.id.txtScoreTime)).getText().toString());
			BitmapDrawable rank = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imgScoreRank)).getDrawable();
			// sameAs compares pixels, so the row must show exactly that resource's bitmap.
			assertTrue(rank.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(),
					RuntimeEnvironment.getApplication().getResources().getIdentifier("score_txt" + (i + 1), "drawable",
							activity.getPackageName()))));
		}
	}
}
