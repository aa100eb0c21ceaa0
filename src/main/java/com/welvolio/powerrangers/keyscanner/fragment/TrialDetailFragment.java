/*
 * Detail screen for one ranger in the trial flow. TrialFragment shows this fragment and calls
 * createDetailUI with an app code. That method stores the code, sets the name from RangerDao and
 * loads the ranger picture from the expansion zip file. The battle button then reads the stored
 * code. If the "show_tutorial" preference is still true it opens TutorialActivity; otherwise it
 * opens BattleActivity. In both cases it finishes the host activity. createDetailUI must run after
 * onCreateView, because it writes to the views found there.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.BattleActivity;
import com.welvolio.powerrangers.keyscanner.activity.TutorialActivity;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;

public class TrialDetailFragment extends Fragment {
	
	private ImageButton ibtBattle;
	private ImageView imgRanger;
	private TextView txtName;
	
	/**
	 * Holds the code last passed to createDetailUI; the battle button puts it into the intent
	 * extras.
	 */
	private String mAppCode = "";

	public TrialDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View trialDetailView = inflater.inflate(R.layout.frg_trial_detail, null);

		ibtBattle = (ImageButton) trialDetailView.findViewById(R.id.ibtTrialBattle);
		ibtBattle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// チュートリアルの表示判定
				SharedPreferences sp = getActivity().getSharedPreferences("PowerRanger_SharedPreferences", 0);
				// The preference defaults to true, so the tutorial is shown until
				// TutorialDetail4Fragment writes false to it.
				boolean showTutorial = sp.getBoolean("show_tutorial", true);

				if (showTutorial) {
					// チュートリアルを表示
					Intent intent = new Intent(getActivity().getApplicationContext(), TutorialActivity.class);
					// TutorialFragment reads this same "ranger_id" extra from the activity intent
					// and passes it on to the last tutorial page.
					intent.putExtra("ranger_id", mAppCode);
					startActivity(intent);
				} else {
					// バトル画面
					Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
					intent.putExtra("Ranger_Type", mAppCode);
					// Start_Mode is true for a battle started directly from here; the tutorial
					// path starts BattleActivity with false instead.
					intent.putExtra("Start_Mode", true);
					startActivity(intent);
				}
				
				// Both branches finish the host activity, so pressing back from the new screen
				// does not return here.
				getActivity().finish();
			}
		});
		
		imgRanger = (ImageView) trialDetailView.findViewById(R.id.imgTrialRanger);
		txtName = (TextView) trialDetailView.findViewById(R.id.txtTrialName);
		return trialDetailView;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void createDetailUI(String appCode) {
		// 画面表示
		mAppCode = appCode;

		RangerItem rangerItem = RangerDao.selectByAppCode(getActivity(), appCode);

		// When no ranger matches the code, the name and image keep their previous content,
		// although mAppCode has already been updated.
		if (rangerItem != null) {
			txtName.setText(rangerItem.getRangerName());
			Bitmap bmRanger = null;
			String fileName = ExpansionUtil.getMainFileName(MainApplication.getContext());
		
			InputStream is = null;
			try {
				// Turns the expansion file name into its full path in device storage before the
				// zip is opened.
				fileName = Helpers.generateSaveFileName(MainApplication.getContext(), fileName);
				ZipResourceFile file = new ZipResourceFile(fileName);
				
				// The code is parsed as an integer and zero-padded to three digits, so "7" gives
				// .../007.png and "418" gives .../418.png; a non-numeric code throws
				// NumberFormatException, which the IOException handler below does not catch.
				String path = String.format("PowerRangerScanner/Ranger/All/%03d.png", Integer.parseInt(appCode));
				is = file.getInputStream(path);
					
				// If the zip has no such entry, the stream is null and the image view is left
				// unchanged.
				if (is != null) {
					bmRanger = BitmapFactory.decodeStream(is);
				}

				if (bmRanger != null ){
					imgRanger.setImageBitmap(bmRanger);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing the stream in finally releases it both after a successful decode and
				// after an IOException.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
