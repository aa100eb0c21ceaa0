package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Help screen hosting HelpFragment, which loads the page named by the HELP_PATH extra.
 */
public class HelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeyActionBar(R.string.help_activity_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_help;
	}
}
