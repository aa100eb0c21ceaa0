/*
 * Stand-in for the APK expansion downloader library's DownloadProgressInfo (not served by any
 * registry): bytes done and total, and the time left in milliseconds.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;

	public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
		mTimeRemaining = timeRemaining;
	}
}
