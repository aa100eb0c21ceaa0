package com.welvolio.powerrangers.keyscanner.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;

/**
 * Launcher. SplashFragment drives start-up; ExpansionFragment shows the expansion file download
 * and stays hidden until the download dialog's button shows it.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The splash screen has no action bar.
		getSupportActionBar().hide();

		// Only on a fresh start: a re-created activity keeps its fragments' visibility and the
		// music that is already playing.
		if (savedInstanceState == null) {
			FragmentManager frgManager = getSupportFragmentManager();
			FragmentTransaction frgTransaction = frgManager.beginTransaction();
			frgTransaction.show(frgManager.findFragmentById(R.id.frgSplash));
			frgTransaction.hide(frgManager.findFragmentById(R.id.frgExpansion));
			frgTransaction.commit();

			// The app starts here, so the theme music starts here, once. A missing preference
			// counts as sound on.
			SharedPreferences prefs = getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE);
			if (prefs.getBoolean("play_sound", true)) {
				MainApplication.playThemaSound(true);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_splash;
	}

}
