package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.view.View;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Home screen. MainFragment (frgMain) shows the home menu.
 */
public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the home screen, so its action bar has no Home button.
		setKeyActionBar(R.string.main_activity_title).setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_main;
	}
}
