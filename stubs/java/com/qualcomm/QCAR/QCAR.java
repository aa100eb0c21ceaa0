/*
 * Stand-in for the AR tracker library's Java side (com.qualcomm.QCAR.QCAR), which no registry
 * serves: only the static calls SummonHeroFragment makes. init reports its progress in steps up to
 * 100, as the library's init does; there is no camera or tracking behind it.
 */
package com.qualcomm.QCAR;

import android.app.Activity;

public class QCAR {
	private static int progress = 0;

	/**
	 * Starts a new init run.
	 */
	public static void setInitParameters(Activity activity, int flags) {
		progress = 0;
	}

	/**
	 * @return init progress, 100 when done
	 */
	public static int init() {
		progress = Math.min(progress + 25, 100);
		return progress;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void deinit() {
		progress = 0;
	}

	/**
	 * No camera image is blended with other windows, so the GL surface needs no alpha.
	 */
	public static boolean requiresAlpha() {
		return false;
	}
}
