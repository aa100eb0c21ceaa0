/*
 * Stand-in for the APK expansion downloader library's IDownloaderService (not served by any
 * registry): the requests a client sends to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	/**
	 * Tells the service where to send state and progress; it answers with its current state.
	 */
	void onClientUpdated(Messenger clientMessenger);

	void setDownloadFlags(int flags);

	void requestContinueDownload();
}
