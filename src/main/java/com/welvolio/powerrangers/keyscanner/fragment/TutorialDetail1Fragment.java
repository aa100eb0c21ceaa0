/*
 * First page of the four-page tutorial pager built by TutorialFragment; it only inflates a static
 * layout and has no behavior of its own.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvolio.powerrangers.keyscanner.R;

public class TutorialDetail1Fragment extends Fragment {

	public TutorialDetail1Fragment() {
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_tutorial_detail1, null);
    }
}
