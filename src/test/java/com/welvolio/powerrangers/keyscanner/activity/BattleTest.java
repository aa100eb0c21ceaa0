/*
 * Robolectric tests that start battles through BattleActivity's static hooks and follow the
 * started intents on to VideoActivity and BattleResultActivity. Most tests first prepare app data
 * with AppFixture.startUp, then build a battle with a ranger code and a trial flag. They call a
 * hook such as chkTime, onFinalEnd or onGameEnd and read the next started intent after idling the
 * main looper. The tests share the score table read through ScoreDao, the
 * PowerRanger_SharedPreferences file and the music stream volume, so a test's checks depend on
 * what startUp left in them.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvolio.powerrangers.keyscanner.AppFixture;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.ScoreDao;
import com.welvolio.powerrangers.keyscanner.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Battle (cocos2d-x stand-in), final video and battle result. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	/**
	 * Robolectric's application; its shadow records the activity starts that nextStarted pops.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds BattleActivity with the ranger code and the trial flag as extras and takes it through
	 * create, start and resume; the tests call BattleActivity's static hooks only after this.
	 */
	private BattleActivity battle(String appCode, boolean trial) {
		Intent intent = new Intent(app, BattleActivity.class)
				.putExtra(BattleActivity.RANGER_TYPE, appCode).putExtra(BattleActivity.START_MODE, trial);
		return Robolectric.buildActivity(BattleActivity.class, intent).setup().get();
	}

	/**
	 * Idles the main looper first so starts posted by the code under test have run, then pops the
	 * oldest recorded start; the result is null if nothing was started.
	 */
	private Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void chkTimeRanksNewTime() throws Exception {
		AppFixture.startUp();
		battle("418", false);
		// 10th is 00:59:00; 00:33:05 goes between 3rd (00:30:00) and 4th (00:35:00).
		assertEquals(1, BattleActivity.chkTime(0, 33, 5));
		// Worked through: Red Ranger (code 418) takes 4th, the old 4th Green Ranger 00:35:00
		// becomes 5th, the old 9th Yellow Ranger 00:58:00 becomes 10th and the old 10th drops out.
		assertEquals("Red Ranger 00:33:05", row(4));
		assertEquals("Yellow Ranger 00:30:00", row(3));
		assertEquals("Green Ranger 00:35:00", row(5));
		assertEquals("Yellow Ranger 00:58:00", row(10));
		// The table stays at ten rows, so inserting a time removes the last row instead of growing
		// the table.
		assertEquals(10, ScoreDao.selectAll(app).size());
		// Slower than the 10th place: 0 and no change.
		assertEquals(0, BattleActivity.chkTime(1, 59, 50));
		// The rejected time leaves the 10th row as the first insert made it.
		assertEquals("Yellow Ranger 00:58:00", row(10));
	}

	private String row(int rank) {
		return ScoreDao.selectByRank(app, rank).getRangerName() + " " + ScoreDao.selectByRank(app, rank).getTime();
	}

	@Test
	public void finalVideoThenResult() throws Exception {
		AppFixture.startUp();
		// Sound off mutes music while the video plays, and the volume comes back after it.
		app.getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE).edit()
				.putBoolean("play_sound", false).commit();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Music is set to 5 rather than 0 so both the mute during the video and the restore after
		// it can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		for (boolean trial : new boolean[] { false, true }) {
			battle("412", trial);
			// The final hook starts VideoActivity; nextStarted idles the looper before reading
			// that start.
			BattleActivity.onFinalEnd(1);
			Intent video = nextStarted();
			assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
			ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, video).setup();
			VideoActivity activity = controller.get();
			// With play_sound false, the music stream is at 0 once the video activity is set up.
			assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			VideoView view = (VideoView) activity.findViewById(R.id.vdoRanger);
			String uri = shadowOf(view).getVideoURIString();
			// fa_B and boss 1, from the movies unpacked at start-up
			assertEquals(new File(app.getExternalFilesDir(null), "Movie/Movie/type_b_2.mp4").getPath(), uri);
			assertTrue(new File(uri).exists());
			// Calls the completion listener directly, with a null player, as the end of playback;
			// this starts BattleResultActivity and finishes the video activity.
			shadowOf(view).getOnCompletionListener().onCompletion(null);
			Intent result = nextStarted();
			assertEquals(BattleResultActivity.class.getName(), result.getComponent().getClassName());
			assertEquals("412", result.getStringExtra("appCode"));
			assertEquals(trial ? "lose" : "win", result.getStringExtra("start_mode"));
			assertTrue(activity.isFinishing());
			// Taking the activity down through pause, stop and destroy brings the music volume
			// back to 5.
			controller.pause().stop().destroy();
			assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	@Test
	public void winScreenAndCameraSave() throws Exception {
		AppFixture.startUp();
		Bitmap face = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
		face.eraseColor(0xFF00FF00);
		assertTrue(ImageUtil.saveBitmapToFile(face, app.getFilesDir(), "face.png"));
		app.getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE).edit()
				.putString("image_file_name", "face.png").commit();

		Intent intent = new Intent(app, BattleResultActivity.class).putExtra("appCode", "418").putExtra("start_mode", "win");
		BattleResultActivity activity = Robolectric.buildActivity(BattleResultActivity.class, intent).setup().get();
		assertEquals("Red Ranger", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
		String label = ((TextView) activity.findViewById(R.id.txtLabel)).getText().toString();
		// Either message passes, so the test does not fix which one the win screen picks; the
		// label itself is the failure message.
		assertTrue(label, Arrays.asList(app.getString(R.string.battle_result_msg_great),
				app.getString(R.string.battle_result_msg_excellent)).contains(label));
		// The ranger image is shown at a height of 120.
		assertEquals(120, bitmap(activity, R.id.imgBattleRanger).getHeight());

		// The camera button hides the win fragment and shows the camera fragment once the looper
		// runs the transaction.
		activity.findViewById(R.id.ibtCamera).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frgWin).isHidden());
		assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.frgCamera).isHidden());
		// The green face named in the preferences appears in imgResult, next to a half-ranger
		// image 80 wide.
		assertEquals(0xFF00FF00, bitmap(activity, R.id.imgResult).getPixel(10, 10));
		assertEquals(80, bitmap(activity, R.id.imgHalfRanger).getWidth());

		// Saving inserts the picture into external images through the content resolver, and then
		// the screen finishes.
		activity.findViewById(R.id.btnSaveImage).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Reads the bitmap behind an ImageView; it throws ClassCastException when the drawable is not
	 * a BitmapDrawable.
	 */
	private static Bitmap bitmap(android.app.Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void gameEndLoses() throws Exception {
		AppFixture.allowMedia();
		BattleActivity activity = battle("418", false);
		BattleActivity.onGameEnd(true);
		Intent result = nextStarted();
		assertEquals("lose", result.getStringExtra("start_mode"));
		assertTrue(activity.isFinishing());
		BattleResultActivity lose = Robolectric.buildActivity(BattleResultActivity.class, result).setup().get();
		assertTrue(lose.isFinishing());
	}
}
