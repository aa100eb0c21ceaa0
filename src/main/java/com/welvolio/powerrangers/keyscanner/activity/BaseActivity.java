package com.welvolio.powerrangers.keyscanner.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.view.WindowManager;

import com.welvolio.powerrangers.keyscanner.util.Util;

/**
 * アクティビティ用基底クラス。フルスクリーン表示とレイアウトの設定を行う
 */
public abstract class BaseActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// フルスクリーンの設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, so this check must stay above it.
		if (Util.isHoneycomb() == false) {
			// タイトルバーの非表示
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(getLayoutId());
	}

	/**
	 * Subclasses return the layout that onCreate passes to setContentView.
	 */
	protected abstract int getLayoutId();

}
