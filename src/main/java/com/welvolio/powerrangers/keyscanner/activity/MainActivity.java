package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Home screen. MainFragment (frgMain) shows the home menu.
 */
public class MainActivity extends BaseActivity {
	private TextView txtTitle;
	private Button btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.lyt_key_actionbar, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		txtTitle = (TextView) view.findViewById(R.id.txtBarTitle);
		txtTitle.setText(getResources().getString(R.string.main_activity_title));
		btnHome = (Button) view.findViewById(R.id.btnMenuHome);
		// This is the home screen, so its action bar has no Home button.
		btnHome.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_main;
	}
}
