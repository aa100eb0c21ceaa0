/*
 * Trial menu with three image buttons, each bound to a fixed app code. A tap calls changeFragment.
 * That method looks up this fragment and TrialDetailFragment by their ids in the host activity,
 * shows the detail and hides this one in a single transaction. It then calls createDetailUI on the
 * detail with the tapped code. Both fragments must be registered in the activity's support
 * fragment manager under R.id.frgTrial and R.id.frgTrialDetail.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.welvolio.powerrangers.keyscanner.R;

public class TrialFragment extends Fragment {
	
	private ImageButton ibtTrial1;
	private ImageButton ibtTrial2;
	private ImageButton ibtTrial3;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View trialView = inflater.inflate(R.layout.frg_trial, null);


        ibtTrial1 = (ImageButton) trialView.findViewById(R.id.ibtTrial1);
        ibtTrial1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The code string is passed unchanged to TrialDetailFragment, which parses it as
				// an integer to name the image file.
				changeFragment("418");
			}
		});
        
        ibtTrial2 = (ImageButton) trialView.findViewById(R.id.ibtTrial2);
        ibtTrial2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeFragment("412");
			}
		});
        
        ibtTrial3 = (ImageButton) trialView.findViewById(R.id.ibtTrial3);
        ibtTrial3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeFragment("398");
			}
		});

        return trialView;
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

	public void changeFragment(String appCode) {
		// レンジャー詳細画面へ切り替え
		FragmentManager frgManager = getActivity().getSupportFragmentManager();
		FragmentTransaction frgTransaction = frgManager.beginTransaction();
		
		TrialFragment frgTrial = (TrialFragment) frgManager.findFragmentById(R.id.frgTrial);
		TrialDetailFragment frgTrialDetail = (TrialDetailFragment) frgManager.findFragmentById(R.id.frgTrialDetail);
		
    	// Show and hide belong to one transaction, so the swap is applied in a single step.
    	frgTransaction.show(frgTrialDetail);
    	frgTransaction.hide(frgTrial);
        // commit only schedules the transaction; createDetailUI is called right after, on the
        // detail fragment's existing views, without waiting for the swap.
        frgTransaction.commit();
        
        // 詳細画面の表示更新
        frgTrialDetail.createDetailUI(appCode);
	}

}
