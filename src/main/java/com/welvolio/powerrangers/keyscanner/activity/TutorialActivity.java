package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Tutorial screen hosting TutorialFragment, which reads the ranger_id extra of this intent.
 */
public class TutorialActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeyActionBar(R.string.tutorial_activity_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_tutorial;
	}
}
