/*
 * Stand-in for the licensing library's LicenseChecker, which asks the store's licence server
 * whether this install is licensed (not served by any registry). No licence server can be reached
 * from this build, so every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {
	private final Handler mHandler;

	/**
	 * @param encodedPublicKey the app's licensing key; nothing here can verify an answer with it
	 */
	public LicenseChecker(Context context, String encodedPublicKey) {
		mHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Answers later on the main thread, as an answer from the server would arrive.
	 */
	public void checkAccess(final LicenseCheckerCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow();
			}
		});
	}
}
