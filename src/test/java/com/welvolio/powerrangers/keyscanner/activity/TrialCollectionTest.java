/*
 * Covers the three ways from a ranger detail to BattleActivity. The trial screen opens its detail
 * fragment from a numbered button. While the tutorial has not been seen, its battle button goes to
 * TutorialActivity, whose last page clears show_tutorial and starts the battle; once the tutorial
 * has been seen, the same button starts a trial battle directly. The collection grid lists only
 * scanned rangers, opens a detail on tap, returns to the grid on Back and starts a battle from the
 * detail. assertDetail checks each detail against the ranger table and the image in the expansion
 * archive.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.AppFixture;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.CollectionDao;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.fragment.TutorialDetail4Fragment;
import com.welvolio.powerrangers.keyscanner.model.CollectionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Trial detail, the tutorial and the collection: each screen's way to the battle. */
@RunWith(RobolectricTestRunner.class)
public class TrialCollectionTest {

	/**
	 * Runs posted work such as fragment transactions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the oldest recorded start without idling; returns null if there is none.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The preferences file that holds show_tutorial.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE);
	}

	/** The detail fragment (id frgDetail) is shown and shows this ranger's name and expansion image. */
	private static void assertDetail(BaseActivity activity, int frgDetail, int txtId, int imgId, String code) throws Exception {
		Fragment detail = activity.getSupportFragmentManager().findFragmentById(frgDetail);
		assertFalse(detail.isHidden());
		assertEquals(RangerDao.selectByAppCode(activity, code).getRangerName(),
				((TextView) detail.getView().findViewById(txtId)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) detail.getView().findViewById(imgId)).getDrawable()).getBitmap();
		// The path is relative to the test's working directory; the expected image is the entry
		// PowerRangerScanner/Ranger/All/<code>.png, so code 418 reads 418.png.
		try (ZipFile zip = new ZipFile("stubs/expansion/main.obb")) {
			// sameAs compares size, config and pixels, so the detail must show the archive image
			// unscaled.
			assertTrue(shown.sameAs(BitmapFactory.decodeStream(
					zip.getInputStream(zip.getEntry("PowerRangerScanner/Ranger/All/" + code + ".png")))));
		}
	}

	@Test
	public void trialDetailLeadsToTutorialFirstThenToBattle() throws Exception {
		AppFixture.startUp();
		TrialActivity trial = Robolectric.buildActivity(TrialActivity.class).setup().get();
		// The detail starts hidden until a trial button is pressed.
		assertTrue(trial.getSupportFragmentManager().findFragmentById(R.id.frgTrialDetail).isHidden());
		// Button 1 opens the detail of ranger 418.
		trial.findViewById(R.id.ibtTrial1).performClick();
		idle();
		assertDetail(trial, R.id.frgTrialDetail, R.id.txtTrialName, R.id.imgTrialRanger, "418");
		trial.findViewById(R.id.ibtTrialBattle).performClick();
		// The first battle press goes to the tutorial, which has not been seen yet, and passes the
		// ranger as ranger_id.
		Intent tutorial = next();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("418", tutorial.getStringExtra("ranger_id"));
		assertTrue(trial.isFinishing());

		// the tutorial's last page turns it off and starts the battle with the ranger id
		TutorialActivity tut = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
		FragmentManager fm = tut.getSupportFragmentManager();
		ViewPager pager = (ViewPager) tut.findViewById(R.id.vprTutorial);
		// There are four pages; jumping to index 3 without smooth scrolling and then idling lets
		// the pager create the last page's fragment.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		idle();
		// The last page is found by type among the manager's fragments; if none is attached,
		// nothing is clicked and the checks below fail.
		for (Fragment f : fm.getFragments()) {
			if (f instanceof TutorialDetail4Fragment) {
				f.getView().findViewById(R.id.ibtTutorial).performClick();
			}
		}
		assertFalse(prefs().getBoolean("show_tutorial", true));
		Intent battle = next();
		assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
		assertEquals("418", battle.getStringExtra("Ranger_Type"));
		// From the tutorial, the battle starts with Start_Mode false, and the default of true
		// makes a missing extra fail.
		assertFalse(battle.getBooleanExtra("Start_Mode", true));
		assertTrue(tut.isFinishing());

		// with the tutorial seen, the trial button goes straight to the battle
		trial = Robolectric.buildActivity(TrialActivity.class).setup().get();
		// Button 3 opens the detail of ranger 398.
		trial.findViewById(R.id.ibtTrial3).performClick();
		idle();
		assertDetail(trial, R.id.frgTrialDetail, R.id.txtTrialName, R.id.imgTrialRanger, "398");
		trial.findViewById(R.id.ibtTrialBattle).performClick();
		battle = next();
		assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
		assertEquals("398", battle.getStringExtra("Ranger_Type"));
		// Started straight from the trial screen, Start_Mode is true, with false as the default.
		assertTrue(battle.getBooleanExtra("Start_Mode", false));
	}

	@Test
	public void collectionShowsScannedRangersOnlyWithDetailBackAndBattle() throws Exception {
		AppFixture.startUp();
		Context ctx = RuntimeEnvironment.getApplication();
		List<CollectionItem> all = CollectionDao.selectAll(ctx);
		// More than two collection rows exist, so showing two cells proves the grid filters rather
		// than listing them all.
		assertTrue(all.size() > 2);
		for (String code : new String[] { "412", "367" }) {
			CollectionItem item = CollectionDao.selectByAppCode(ctx, Integer.parseInt(code));
			// Marks the two rangers scanned; update takes the code as a String, while the lookup
			// takes an int.
			item.setScanned(1);
			CollectionDao.update(ctx, code, item);
		}
		CollectionActivity col = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		idle();
		FragmentManager fm = col.getSupportFragmentManager();
		GridView grid = (GridView) fm.findFragmentById(R.id.frgCollection).getView();
		// Only the two scanned rangers get cells, 412 first and 367 second.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2, grid.getChildCount());
		View cell = grid.getChildAt(1);
		// Each cell's id is its ranger's app code.
		assertEquals(367, cell.getId());
		// a cell drawn again for a ranger without a collection image keeps no picture or tap
		CollectionItem noImage = new CollectionItem();
		noImage.setAppCode("305");
		@SuppressWarnings("unchecked")
		ArrayAdapter<CollectionItem> adapter = (ArrayAdapter<CollectionItem>) grid.getAdapter();
		adapter.add(noImage);
		// getView for position 2 reuses the view built for position 0, so the picture and listener
		// from 412 must be cleared for 305.
		ImageView reused = (ImageView) adapter.getView(2, adapter.getView(0, null, grid), grid);
		// The drawable is still a BitmapDrawable but holds no bitmap.
		assertNull(((BitmapDrawable) reused.getDrawable()).getBitmap());
		assertFalse(reused.hasOnClickListeners());
		// Removing 305 restores the two-item adapter before the real cells are tapped.
		adapter.remove(noImage);
		cell.performClick();
		idle();
		// Tapping the cell for 367 hides the grid and shows that ranger's detail.
		assertTrue(fm.findFragmentById(R.id.frgCollection).isHidden());
		assertDetail(col, R.id.frgColDetail, R.id.txtColName, R.id.imgColRanger, "367");

		// Back returns to the grid, and a second Back closes the screen
		assertTrue(col.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertTrue(fm.findFragmentById(R.id.frgColDetail).isHidden());
		assertFalse(fm.findFragmentById(R.id.frgCollection).isHidden());
		assertFalse(col.isFinishing());

		// The first cell is 412; the battle button on its detail starts that ranger and finishes
		// the collection.
		grid.getChildAt(0).performClick();
		idle();
		assertDetail(col, R.id.frgColDetail, R.id.txtColName, R.id.imgColRanger, "412");
		col.findViewById(R.id.btnColBattle).performClick();
		Intent battle = next();
		assertEquals(BattleActivity.class.getName(), battle.getComponent().getClassName());
		assertEquals("412", battle.getStringExtra("Ranger_Type"));
		assertTrue(col.isFinishing());
	}
}
