/*
 * Hosts the trial screen, made of a list fragment and a detail fragment looked up by id in the
 * act_trial layout. onCreate starts with the list shown and the detail hidden. The Back key either
 * closes the activity, when the detail is already hidden, or goes back to the list by undoing that
 * swap. Both paths look the fragments up again on each call instead of keeping them in fields.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Button;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.TrialDetailFragment;
import com.welvolio.powerrangers.keyscanner.fragment.TrialFragment;

public class TrialActivity extends BaseActivity {
	/**
	 * 「View」Action Bar用Button
	 */
	private Button btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Home closes the screen even while the detail fragment is showing.
		btnHome = setKeyActionBar(R.string.trial_activity_title);

		// One transaction carries both visibility changes, so the show and the hide are committed
		// together.
		FragmentManager frgManager = getSupportFragmentManager();
		FragmentTransaction frgTransaction = frgManager.beginTransaction();
		// Get the fragment
		TrialFragment frgTrial = (TrialFragment) frgManager.findFragmentById(R.id.frgTrial);
		TrialDetailFragment frgTrialDetail = (TrialDetailFragment) frgManager
				.findFragmentById(R.id.frgTrialDetail);
		// Change the visibility
		frgTransaction.show(frgTrial);
		frgTransaction.hide(frgTrialDetail);
		// Commit
		frgTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		// This layout must hold both the frgTrial and frgTrialDetail fragments, since both lookups
		// are cast and passed straight to show and hide.
		return R.layout.act_trial;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager frgManager = getSupportFragmentManager();
			FragmentTransaction frgTransaction = frgManager.beginTransaction();
			// Get the fragment
			TrialFragment frgTrial = (TrialFragment) frgManager.findFragmentById(R.id.frgTrial);
			TrialDetailFragment frgTrialDetail = (TrialDetailFragment) frgManager
					.findFragmentById(R.id.frgTrialDetail);
			// A hidden detail means the list is on screen, so Back leaves the activity; otherwise
			// Back only returns to the list.
			if (frgTrialDetail.isHidden()) {
				finish();
			} else {
				// Change the visibility
				frgTransaction.show(frgTrial);
				frgTransaction.hide(frgTrialDetail);
				// Commit
				frgTransaction.commit();
			}

			// Returning true consumes Back in both branches, so the default Back handling does not
			// also run.
			return true;
		}
		return false;
	}

}
