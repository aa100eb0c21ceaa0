/*
 * Handles an incoming broadcast by asking the expansion downloader library to start
 * ExpansionFileDownloadService only if a download is still required. A NameNotFoundException from
 * that check is printed, and the broadcast is otherwise dropped.
 */
package com.welvolio.powerrangers.keyscanner.expansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ExpansionAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
					intent, ExpansionFileDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
