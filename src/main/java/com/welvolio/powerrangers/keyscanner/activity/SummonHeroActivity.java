package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;

/**
 * Key scan screen. SummonHeroFragment runs the scan and the morph; TransformationGLSurfaceView
 * finds that fragment through this activity, registered in MainApplication.
 */
public class SummonHeroActivity extends BaseActivity {
	static {
		// Holds SummonHeroFragment's native methods.
		System.loadLibrary("KeyScanner");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.setSummonHeroActivity(this);
		setKeyActionBar(R.string.summon_hero_activity_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_summon_hero;
	}
}
