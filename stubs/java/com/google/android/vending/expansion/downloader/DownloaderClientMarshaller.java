/*
 * Stand-in for the APK expansion downloader library's DownloaderClientMarshaller (not served by any
 * registry): starts the download service when the main expansion file is missing, and gives the
 * client a stub that binds to the service and turns the service's messages into IDownloaderClient
 * calls.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	static final String PARAM_NEW_STATE = "newState";
	static final String EXTRA_PENDING_INTENT = "pendingIntent";

	/**
	 * @param notificationClient opens the app from the download notification
	 * @return NO_DOWNLOAD_REQUIRED when the main expansion file of this version is already in
	 *         place, otherwise LVL_CHECK_REQUIRED after starting serviceClass
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		return DownloaderService.startDownloadServiceIfRequired(context, notificationClient, serviceClass);
	}

	/**
	 * The same, for an alarm's broadcast that carries the notification's PendingIntent.
	 */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		PendingIntent pendingIntent = (PendingIntent) notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT);
		return startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
	}

	public static IStub CreateStub(IDownloaderClient itf, Class<?> downloaderService) {
		return new Stub(itf, downloaderService);
	}

	private static class Stub implements IStub {
		private final IDownloaderClient mItf;
		private final Class<?> mDownloaderServiceClass;
		private boolean mBound;

		private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
					mItf.onDownloadStateChanged(msg.getData().getInt(PARAM_NEW_STATE));
				}
			}
		});

		private final ServiceConnection mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mItf.onServiceConnected(new Messenger(service));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		Stub(IDownloaderClient itf, Class<?> downloaderServiceClass) {
			mItf = itf;
			mDownloaderServiceClass = downloaderServiceClass;
		}

		@Override
		public Messenger getMessenger() {
			return mMessenger;
		}

		@Override
		public void connect(Context c) {
			Intent bindIntent = new Intent(c, mDownloaderServiceClass);
			mBound = c.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
		}

		@Override
		public void disconnect(Context c) {
			if (mBound) {
				c.unbindService(mConnection);
				mBound = false;
			}
		}
	}
}
