package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.TrialDetailFragment;
import com.welvolio.powerrangers.keyscanner.fragment.TrialFragment;

public class TrialActivity extends BaseActivity {
	/**
	 * 「View」Action Bar用Text
	 */
	private TextView txtTitle;
	/**
	 * 「View」Action Bar用Button
	 */
	private Button btnHome;

	/**
	 * Sets up the custom action bar and then shows the list fragment and hides the detail
	 * fragment; onKeyDown uses the detail fragment's hidden state to decide what Back does.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Action Bar
		LayoutInflater inflater = LayoutInflater.from(this);
		// The view is inflated with no parent, so its size comes from the LayoutParams passed to
		// setCustomView below.
		View view = inflater.inflate(R.layout.lyt_key_actionbar, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false); // ActionBarのアイコンを無効化する
		actionBar.setDisplayShowTitleEnabled(false); // ActionBarタイトルを無効化する
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT)); // ActionBarをカスタマイズしたViewと差し替える
		// setDisplayOptions replaces the whole option set, so only the custom view stays visible.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // カスタムしたViewを表示する
		// タイトルを設定する
		txtTitle = (TextView) view.findViewById(R.id.txtBarTitle);
		txtTitle.setText(getResources().getString(R.string.trial_activity_title));

		btnHome = (Button) view.findViewById(R.id.btnMenuHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen even while the detail fragment is showing.
				finish();
			}
		});

		// Both fragments are looked up by id in the current layout; if either id is absent, show
		// or hide gets null.
		FragmentManager frgManager = getSupportFragmentManager();
		FragmentTransaction frgTransaction = frgManager.beginTransaction();
		// Get the fragment
		TrialFragment frgTrial = (TrialFragment) frgManager.findFragmentById(R.id.frgTrial);
		TrialDetailFragment frgTrialDetail = (TrialDetailFragment) frgManager
				.findFragmentById(R.id.frgTrialDetail);
		// Change the visibility
		frgTransaction.show(frgTrial);
		frgTransaction.hide(frgTrialDetail);
		// Commit
		frgTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_trial;
	}

	/**
	 * Back first returns from the detail fragment to the list and only closes the screen when the
	 * detail is already hidden. Other keys return false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager frgManager = getSupportFragmentManager();
			FragmentTransaction frgTransaction = frgManager.beginTransaction();
			// Get the fragment
			TrialFragment frgTrial = (TrialFragment) frgManager.findFragmentById(R.id.frgTrial);
			TrialDetailFragment frgTrialDetail = (TrialDetailFragment) frgManager
					.findFragmentById(R.id.frgTrialDetail);
			if (frgTrialDetail.isHidden()) {
				finish();
			} else {
				// Change the visibility
				frgTransaction.show(frgTrial);
				frgTransaction.hide(frgTrialDetail);
				// Commit
				frgTransaction.commit();
			}

			// Back is always consumed here, so the default Back handling never runs.
			return true;
		}
		return false;
	}

}
