/*
 * Supplies the act_info layout through getLayoutId and, after the base onCreate has run, sets the
 * action bar title from info_activity_title.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Info screen hosting InfoFragment.
 */
public class InfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeyActionBar(R.string.info_activity_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_info;
	}
}
