/*
 * Supplies the act_score layout through getLayoutId and, after the base onCreate has run, sets the
 * action bar title from score_activity_title.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Score screen hosting ScoreFragment.
 */
public class ScoreActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeyActionBar(R.string.score_activity_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_score;
	}
}
