package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;

/**
 * Key scan screen. SummonHeroFragment runs the scan and the morph; TransformationGLSurfaceView
 * finds that fragment through this activity, registered in MainApplication.
 */
public class SummonHeroActivity extends BaseActivity {
	private TextView txtTitle;
	private Button btnHome;

	static {
		// Holds SummonHeroFragment's native methods.
		System.loadLibrary("KeyScanner");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.setSummonHeroActivity(this);
		View view = LayoutInflater.from(this).inflate(R.layout.lyt_key_actionbar, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		txtTitle = (TextView) view.findViewById(R.id.txtBarTitle);
		txtTitle.setText(getResources().getString(R.string.summon_hero_activity_title));
		btnHome = (Button) view.findViewById(R.id.btnMenuHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_summon_hero;
	}
}
