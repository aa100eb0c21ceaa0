/*
 * Collection screen that switches between a list fragment and a detail fragment from the same
 * layout. onCreate sets the title bar, shows the list and hides the detail. Back first returns
 * from the detail to the list. When the detail is already hidden, Back closes the screen.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Button;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.CollectionDetailFragment;
import com.welvolio.powerrangers.keyscanner.fragment.CollectionFragment;

public class CollectionActivity extends BaseActivity {
	private Button btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setKeyActionBar wires this button to finish the screen.
		btnHome = setKeyActionBar(R.string.collection_activity_title);
		FragmentManager frgManager = getSupportFragmentManager();
		FragmentTransaction frgTransaction = frgManager.beginTransaction();
		CollectionFragment frgCol = (CollectionFragment) frgManager.findFragmentById(R.id.frgCollection);
		CollectionDetailFragment frgColDetail = (CollectionDetailFragment) frgManager
				.findFragmentById(R.id.frgColDetail);
		frgTransaction.show(frgCol);
		frgTransaction.hide(frgColDetail);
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
		return R.layout.act_collection;
	}

	/**
	 * Takes over only the Back key and returns false for every other key, so their default
	 * handling goes on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager frgManager = getSupportFragmentManager();
			FragmentTransaction frgTransaction = frgManager.beginTransaction();
			CollectionFragment frgCol = (CollectionFragment) frgManager.findFragmentById(R.id.frgCollection);
			CollectionDetailFragment frgColDetail = (CollectionDetailFragment) frgManager
					.findFragmentById(R.id.frgColDetail);
			// Hidden detail means the list is the visible view, so Back leaves the screen.
			if (frgColDetail.isHidden()) {
				finish();
			} else {
				frgTransaction.show(frgCol);
				frgTransaction.hide(frgColDetail);
				frgTransaction.commit();
			}

			// Returning true for Back in both branches stops the default Back handling from also
			// closing the screen after the detail is dismissed.
			flag = true;
		}
		return flag;
	}
}
