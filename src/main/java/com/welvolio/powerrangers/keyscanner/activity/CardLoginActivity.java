package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Card login screen hosting CardLoginFragment, which finishes it once the token is stored.
 * Nothing in the menu starts it; it is reached by its intent.
 */
public class CardLoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeyActionBar(R.string.card_login_activity_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_card_login;
	}
}
