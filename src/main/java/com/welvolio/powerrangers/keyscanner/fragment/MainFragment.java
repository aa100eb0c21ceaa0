package com.welvolio.powerrangers.keyscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Home screen container. Each mode is a screen shown in lytMainContent; mode 0, the home menu, is
 * the only one.
 */
public class MainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.frg_main, null);
		// A restored fragment manager brings the shown mode back by itself.
		if (savedInstanceState == null) {
			toChangeMode(0);
		}
		return mainView;
	}

	/**
	 * Shows the screen of the given mode. Unknown modes change nothing.
	 * @param modeIdx Value of int that points to fragment mode
	 */
	public void toChangeMode(int modeIdx) {
		Fragment fragment = null;
		switch (modeIdx) {
		// ホームメニュー
		case 0:
			fragment = new HomeFragment();
			break;
		default:
			break;
		}

		if (fragment != null) {
			getChildFragmentManager().beginTransaction().replace(R.id.lytMainContent, fragment).commit();
		}
	}
}
