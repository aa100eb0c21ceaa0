/*
 * Shows the outcome of a battle from the "start_mode" and "appCode" extras by switching among
 * three fragments found in the act_battle_result layout. A custom bar carries the title, a Home
 * button that closes the screen and a retry button that starts BattleActivity again for the same
 * ranger. "win" builds the win fragment for the ranger and shows only it. "lose" shows only the
 * lose fragment, then finishes the screen right after the commit. Any other mode, or missing
 * extras, leaves the fragments as the layout has them.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.BattleResultCameraFragment;
import com.welvolio.powerrangers.keyscanner.fragment.BattleResultLoseFragment;
import com.welvolio.powerrangers.keyscanner.fragment.BattleResultWinFragment;

public class BattleResultActivity extends BaseActivity {
	public static final String START_MODE = "start_mode";
	public static final String APP_CODE = "appCode";
	public static final String MODE_WIN = "win";
	public static final String MODE_LOSE = "lose";
	private String mode;
	private String appCode;
	private TextView txtTitle;
	private Button btnHome;
	private ImageButton ibtRetry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.lyt_key_battle_actionbar, null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		txtTitle = (TextView) view.findViewById(R.id.txtBarTitle);
		txtTitle.setText(getResources().getString(R.string.battle_activity_title));
		btnHome = (Button) view.findViewById(R.id.btnMenuHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibtRetry = (ImageButton) view.findViewById(R.id.ibtRetry);
		// The listener reads appCode and mode when clicked, so it sees the values read from the
		// extras further down in onCreate.
		ibtRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent battle = new Intent(getApplicationContext(), BattleActivity.class);
				battle.putExtra(BattleActivity.RANGER_TYPE, appCode);
				battle.putExtra(BattleActivity.START_MODE, mode);
				startActivity(battle);
				finish();
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getString(START_MODE);
			appCode = extras.getString(APP_CODE);
		}
		FragmentManager frgManager = getSupportFragmentManager();
		FragmentTransaction frgTransaction = frgManager.beginTransaction();
		// These lookups rely on the layout set in BaseActivity.onCreate supplying the three ids. A
		// missing fragment yields null, and show or hide on it fails.
		BattleResultWinFragment frgWin = (BattleResultWinFragment) frgManager.findFragmentById(R.id.frgWin);
		BattleResultLoseFragment frgLose = (BattleResultLoseFragment) frgManager.findFragmentById(R.id.frgLose);
		BattleResultCameraFragment frgCamera = (BattleResultCameraFragment) frgManager.findFragmentById(R.id.frgCamera);
		// For example, a "win" extra with appCode fills the win fragment for that ranger through
		// createDetailUI before it is shown.
		if (MODE_WIN.equals(mode)) {
			frgWin.createDetailUI(appCode);
			frgTransaction.show(frgWin);
			frgTransaction.hide(frgCamera);
			frgTransaction.hide(frgLose);
		} else if (MODE_LOSE.equals(mode)) {
			frgTransaction.show(frgLose);
			frgTransaction.hide(frgCamera);
			frgTransaction.hide(frgWin);
		}
		frgTransaction.commit();
		// Runs after the commit, so a loss closes this screen as soon as it is created.
		if (MODE_LOSE.equals(mode)) {
			this.finish();
		}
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
		return R.layout.act_battle_result;
	}

}
