/*
 * Stand-in for the APK expansion downloader library's Helpers (not served by any registry): where
 * the store saves expansion files, and the progress texts.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class Helpers {

	/**
	 * @return &lt;shared storage&gt;/Android/obb/&lt;package&gt;/fileName, where the store puts
	 *         expansion files
	 */
	public static String generateSaveFileName(Context c, String fileName) {
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
		return new File(obbDir, fileName).getPath();
	}

	/**
	 * @return e.g. "0.25MB / 1.00MB"
	 */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}

	/**
	 * @return minutes and seconds left, e.g. "1:30"
	 */
	public static String getTimeRemaining(long timeRemainingMillis) {
		long seconds = timeRemainingMillis / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
