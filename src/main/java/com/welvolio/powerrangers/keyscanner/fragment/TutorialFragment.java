/*
 * Shows the tutorial as a four-page ViewPager that the user swipes through. onCreate reads the
 * ranger id from the host activity's intent extras. onCreateView attaches a pager adapter that
 * builds pages 1 to 3 as plain layouts and page 4 with that id in its arguments. This is how the
 * id reaches the final page's battle button.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvolio.powerrangers.keyscanner.R;

public class TutorialFragment extends Fragment {
	
	public final static String RANGER_ID = "ranger_id";
	
	private ViewPager vprTutorial;
	
	/**
	 * Null when the activity intent has no extras or no "ranger_id" entry.
	 */
	private String rangerId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Intent intent = getActivity().getIntent();
    	Bundle bundle = intent.getExtras();
    	if ( bundle != null ) {
    		rangerId = bundle.getString(RANGER_ID);
    	}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tutorialView = inflater.inflate(R.layout.frg_tutorial, null);
        
        vprTutorial = (ViewPager) tutorialView.findViewById(R.id.vprTutorial);
        // The adapter uses the activity's support fragment manager rather than this fragment's
        // child manager.
        vprTutorial.setAdapter(new LoadTutorialPagerAdapter(getActivity().getSupportFragmentManager()));
        vprTutorial.setCurrentItem(0);
        
        return tutorialView;
    }
    
    private class LoadTutorialPagerAdapter extends FragmentStatePagerAdapter {
		
		public LoadTutorialPagerAdapter(FragmentManager frgManager) {
			super(frgManager);
		}
		
		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment = null;
			
			// getCount returns 4, so the pager asks only for positions 0 to 3; any other position
			// would match no case and return null.
			switch( position ) {
				// 1ページ目
				case 0:
					fragment = new TutorialDetail1Fragment();
					break;
				// 2ページ目
				case 1:
					fragment = new TutorialDetail2Fragment();
					break;
				// 3ページ目
				case 2:
					fragment = new TutorialDetail3Fragment();
					break;
				// 4ページ目
				case 3:
					Bundle bundle = new Bundle();
					bundle.putString(TutorialDetail4Fragment.RANGER_ID, rangerId);
					
					fragment = new TutorialDetail4Fragment();
					fragment.setArguments(bundle);
					break;

			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}
    }
}
