/*
 * Base for the app's screens. onCreate makes the window full screen, drops the title bar when
 * Util.isHoneycomb reports false, then sets the layout that the subclass names through
 * getLayoutId. After calling super.onCreate, a subclass may call setKeyActionBar to replace the
 * support action bar with a custom bar that carries a title and a Home button.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.util.Util;

/**
 * アクティビティ用基底クラス。フルスクリーン表示とレイアウトの設定を行う
 */
public abstract class BaseActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// フルスクリーンの設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature only works before content is set, so this step has to come ahead of
		// setContentView.
		if (Util.isHoneycomb() == false) {
			// タイトルバーの非表示
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(getLayoutId());
	}

	/**
	 * Called from inside BaseActivity.onCreate, before the subclass's own onCreate code runs, so
	 * the returned id must not depend on fields that the subclass sets there.
	 */
	protected abstract int getLayoutId();

	/**
	 * Puts lyt_key_actionbar in the action bar with the given title. Its Home button closes the
	 * screen.
	 * @return the Home button
	 */
	protected Button setKeyActionBar(int titleId) {
		View view = LayoutInflater.from(this).inflate(R.layout.lyt_key_actionbar, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		// DISPLAY_SHOW_CUSTOM as the only display option leaves the custom view as the only thing
		// shown on the bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) view.findViewById(R.id.txtBarTitle)).setText(titleId);
		Button btnHome = (Button) view.findViewById(R.id.btnMenuHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Returned so the caller can keep the button or rewire it. Setting another listener
		// replaces the finish behaviour.
		return btnHome;
	}

}
