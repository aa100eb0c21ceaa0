/*
 * Last tutorial page, created by TutorialFragment with the ranger id in its arguments under
 * RANGER_ID. Its button saves "show_tutorial" as false, so TrialDetailFragment goes straight to
 * battle next time. It then starts BattleActivity with that id and Start_Mode false, and finishes
 * the host activity.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.BattleActivity;

public class TutorialDetail4Fragment extends Fragment {
	
	public final static String RANGER_ID = "ranger_id";

	public TutorialDetail4Fragment() {
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View detailView = inflater.inflate(R.layout.frg_tutorial_detail4, null);
        
        ImageButton ibtTutorial = (ImageButton) detailView.findViewById(R.id.ibtTutorial);
        ibtTutorial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SharedPreferencesに「チュートリアル表示」を保存
				SharedPreferences sp = getActivity().getSharedPreferences("PowerRanger_SharedPreferences", 0);
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("show_tutorial", false);
				// commit writes synchronously, so the flag is stored before the activity is left.
				ed.commit();
				
				Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
				// Reads the arguments bundle set by TutorialFragment's pager adapter; the id
				// inside it is null when the activity intent carried none.
				intent.putExtra("Ranger_Type", getArguments().getString(RANGER_ID));
				intent.putExtra("Start_Mode", false);
				startActivity(intent);
				getActivity().finish();
			}
		});
        
        return detailView;
    }
}
