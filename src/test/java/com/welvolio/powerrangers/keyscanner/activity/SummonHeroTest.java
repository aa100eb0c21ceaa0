/*
 * Walks SummonHeroActivity from start-up through a key scan and the morph animation to the battle
 * it launches. The test waits for the progress layout to go away, then calls the fragment's
 * getTargetId as a scan of code 418 would. That marks the key scanned in the collection table and
 * shows the ranger's name. The test then renders GL frames itself and advances the main looper
 * clock until the pose image shows, and finally taps the ranger to start a non-trial battle.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.AppFixture;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.CollectionDao;
import com.welvolio.powerrangers.keyscanner.fragment.SummonHeroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Key scan and morph. */
@RunWith(RobolectricTestRunner.class)
public class SummonHeroTest {
	/**
	 * Context for the collection queries.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void scanMorphThenBattle() throws Exception {
		AppFixture.startUp();
		SummonHeroActivity activity = Robolectric.buildActivity(SummonHeroActivity.class).setup().get();
		// State machine 0-1-3-2-4-6 on the tracker stand-ins.
		View progress = activity.findViewById(R.id.lytProgress);
		// assertTrue fails if runUntil gives up before the progress layout is gone.
		assertTrue(AppFixture.runUntil(() -> progress.getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sfvKeyScan).getVisibility());

		SummonHeroFragment frg = (SummonHeroFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.frgSummonHero);
		View root = frg.getView();
		assertFalse(CollectionDao.selectByAppCode(app, 418).getScanned());
		// Calling getTargetId directly reports code 418 as the recognised key; after the looper
		// idles, the key is marked scanned and the name is shown.
		frg.getTargetId(418);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CollectionDao.selectByAppCode(app, 418).getScanned());
		assertEquals("Red Ranger", ((TextView) root.findViewById(R.id.txtRangerName)).getText().toString());

		// The timers start the overlay; its frames are drawn here as the GL thread would, and the
		// sounds end as the main looper's clock runs.
		Field field = root.findViewById(R.id.sfvTransformation).getClass().getDeclaredField("glRenderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(root.findViewById(R.id.sfvTransformation));
		View pose = root.findViewById(R.id.imgPose);
		assertTrue(AppFixture.runUntil(() -> {
			renderer.onDrawFrame(null);
			// Each poll draws one frame and moves the main clock forward 100 ms, until the pose
			// image becomes visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return pose.getVisibility() == View.VISIBLE;
		}));
		assertEquals(View.VISIBLE, root.findViewById(R.id.lytRangerName).getVisibility());

		root.findViewById(R.id.imgRanger).performClick();
		Intent battle = shadowOf(activity).getNextStartedActivity();
		assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
		assertEquals("418", battle.getStringExtra(BattleActivity.RANGER_TYPE));
		// Reached from a scan, the battle starts in normal mode: START_MODE is false, and the
		// default of true makes a missing extra fail.
		assertFalse(battle.getBooleanExtra(BattleActivity.START_MODE, true));
		assertTrue(activity.isFinishing());
	}
}
