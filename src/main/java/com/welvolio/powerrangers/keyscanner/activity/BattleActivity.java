/*
 * Hosts a cocos2d-x game view backed by the native "game" library and keeps its battle state in
 * static fields. onCreate reads the ranger code and trial flag from the intent, stops the theme
 * music when sound is on, looks up the ranger to derive the background and final types, and caches
 * the parts of the 10th-place time. The static getters, the two end callbacks and chkTime need no
 * instance. The end callbacks post to the main thread, open the result or video screen through
 * mActivity and finish this screen.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.db.ScoreDao;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;
import com.welvolio.powerrangers.keyscanner.model.ScoreItem;
import com.welvolio.powerrangers.keyscanner.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BattleActivity extends Cocos2dxActivity {
	public static final String RANGER_TYPE = "Ranger_Type";
	public static final String START_MODE = "Start_Mode";
	/**
	 * Overwritten by each onCreate, so the static callbacks act on the most recently created
	 * instance.
	 */
	private static Activity mActivity;
	private static String appCode;
	private static boolean mode_trial = false;
	/**
	 * Written by onGameEnd. True sends "lose" whatever the trial flag says.
	 */
	private static boolean finish = true;
	private static int bgType;
	private static int finalType;
	private static int bossId;
	private static RangerItem rangerItem = null;
	private static boolean playSound;
	/**
	 * Handler() binds to the looper of the thread that initialises this class, normally the main
	 * thread for an activity, so posted runnables run there whichever thread calls the callbacks.
	 */
	private static Handler uiHandler = new Handler();

	/**
	 * Parts of the stored 10th-place time split from its colon text in onCreate. They stay empty
	 * when no 10th score exists.
	 */
	private static String min = "";
	private static String sec = "";
	private static String mSec = "";
	/**
	 * Zero-padded two-digit forms of the current run's seconds and sub-seconds. chkTime sets them
	 * and reuses them in its rank search.
	 */
	private static String tmpSec;
	private static String tmpMSec;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appCode = extras.getString(RANGER_TYPE);
			// getBoolean yields false when the extra is absent or not a boolean, so the mode is
			// then non-trial.
			mode_trial = extras.getBoolean(START_MODE);
		}

		final SharedPreferences prefs = getSharedPreferences("PowerRanger_SharedPreferences", Activity.MODE_PRIVATE);
		// Sound defaults to on. When it is on, the looping theme stops for the battle and
		// onDestroy restarts it.
		playSound = prefs.getBoolean("play_sound", true);
		if (playSound) {
			MainApplication.playThemaSound(false);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = LayoutInflater.from(this).inflate(R.layout.lyt_key_actionbar, null);
		// BattleActivity is not a support ActionBarActivity, so it uses the framework action bar,
		// and only on Honeycomb and later.
		if (Util.isHoneycomb()) {
			ActionBar actionBar = getActionBar();
			actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			TextView txtView = (TextView) view.findViewById(R.id.txtBarTitle);
			txtView.setText(getResources().getString(R.string.battle_activity_title));
			Button btnHome = (Button) view.findViewById(R.id.btnMenuHome);
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// When no ranger matches appCode, bgType and finalType keep their earlier static values, 0
		// on the first run.
		rangerItem = RangerDao.selectByAppCode(getApplicationContext(), appCode);
		if (rangerItem != null) {
			bgType = Util.getBackgroundType(rangerItem.getBackgroundType());
			finalType = Util.getFinalType(rangerItem.getSeriesId());
		}

		// 記録されているタイムを取得
		ScoreItem sItem = ScoreDao.selectByRank(this, 10);
		if (sItem != null) {
			// Expects three colon-separated parts. For example "00:45:12" gives min "00", sec "45"
			// and mSec "12".
			String[] timeResult = sItem.getTime().split(":");
			// 10 位のタイムを取得
			min = timeResult[0];
			sec = timeResult[1];
			mSec = timeResult[2];
		}

	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// The arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha,
		// a 16-bit depth buffer and an 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playSound) {
			MainApplication.playThemaSound(true);
		}
	}

	public static int getBackgroundType() {
		return bgType;
	}

	public static int getFinalType() {
		return finalType;
	}

	public static boolean isPlaySound() {
		return playSound;
	}

	public static void onGameEnd(boolean finished) {
		finish = finished;

		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent result = new Intent(MainApplication.getContext(), BattleResultActivity.class);
				result.putExtra("appCode", appCode);
				if (finish) {
					result.putExtra("start_mode", "lose");
				} else {
					// トライアルモードの場合は必ず敗戦
					if (mode_trial) {
						result.putExtra("start_mode", "lose");
					} else {
						result.putExtra("start_mode", "win");
					}
				}
				// mActivity must already be set by onCreate. The new screen starts first, then
				// this one closes.
				mActivity.startActivity(result);
				mActivity.finish();
			}
		});
	}

	/**
	 * Hands the boss id, the ranger code and the trial flag to VideoActivity. The "Start_Mode" key
	 * has the same text as START_MODE.
	 */
	public static void onFinalEnd(int boss_id) {
		bossId = boss_id;
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent videoIntent = new Intent(MainApplication.getContext(), VideoActivity.class);
				videoIntent.putExtra("boss_id", bossId);
				videoIntent.putExtra("ranger_id", appCode);
				videoIntent.putExtra("Start_Mode", mode_trial);
				mActivity.startActivity(videoIntent);
				mActivity.finish();
			}
		});
	}

	/**
	 * Returns 1 when the run's seconds, or its sub-seconds at equal seconds, are below the cached
	 * 10th-place values, and 0 otherwise. Minutes take no part. For example, with a 10th place of
	 * "00:45:12", a run of 44s 90 compares "45" to "44" and returns 1. Separately, it writes the
	 * run into the first score slot whose time is not below the run.
	 */
	public static int chkTime(int iMin, int iSec, int iMSec) {
		int result = 0;
		tmpSec = String.format("%02d", iSec);
		tmpMSec = String.format("%02d", iMSec);
		// Comparing zero-padded strings matches numeric order only while both values have two
		// digits, 0 to 99. An empty cached sec compares below any run value, so the result stays
		// 0.
		if (sec.compareTo(tmpSec) == 0) {
			if (mSec.compareTo(tmpMSec) > 0) {
				result = 1;
			}
		} else {
			if (sec.compareTo(tmpSec) > 0) {
				result = 1;
			}
		}
		List<ScoreItem> scoreItemList = ScoreDao.selectAll(getContext());
		List<ScoreItem> tmpItemList = new ArrayList<ScoreItem>();
		ScoreItem tmpItem = null;
		int rank = 0;
		if (null != scoreItemList && !scoreItemList.isEmpty()) {
			// Walks the list in the order selectAll returns it. The first entry whose time is
			// greater than or equal to the run's becomes the slot.
			for (ScoreItem item : scoreItemList) {
				String[] timeResult = item.getTime().split(":");
				String sTmpSec = timeResult[1];
				String sTmpMSec = timeResult[2];
				if (sTmpSec.compareTo(tmpSec) > 0) {
					rank = item.getRank();
					tmpItem = item;
					break;
				} else if (sTmpSec.compareTo(tmpSec) == 0) {
					if (sTmpMSec.compareTo(tmpMSec) >= 0) {
						rank = item.getRank();
						tmpItem = item;
						break;
					}
				}

			}
			// When no stored time reaches the run's time, nothing is written.
			if (tmpItem != null) {
				// タイムの変更
				tmpItem.setRangerName(rangerItem.getRangerName());
				tmpItem.setRank(rank);
				String tmpTime = "00" + ":" + tmpSec + ":" + tmpMSec;
				tmpItem.setTime(tmpTime);
				// Copies indices 0 to rank-2 unchanged, assuming index i holds rank i+1. For
				// example, rank 3 copies indices 0 and 1.
				for (int i = 0; i <= rank - 2; i++) {
					// 変更しないタイムをセット
					tmpItemList.add(scoreItemList.get(i));
				}
				tmpItemList.add(tmpItem);
				// The in-memory entry was overwritten above, so the displaced score is re-read by
				// rank from the database and moved to rank+1. Rank 10 has nothing below it to
				// keep.
				if (rank != 10) {
					ScoreItem chgItem = ScoreDao.selectByRank(mActivity, rank);
					chgItem.setId(rank + 1);
					chgItem.setRank(rank + 1);
					tmpItemList.add(chgItem);
				}
				// タイムを 1 位ずつ下げる
				for (int j = rank; j < scoreItemList.size() - 1; j++) {
					ScoreItem item = scoreItemList.get(j);
					item.setId(j + 2);
					item.setRank(j + 2);
					tmpItemList.add(item);
				}
				ScoreDao.update(getContext(), tmpItemList);
			}
		}

		return result;
	}
}
