/*
 * Stand-in for the APK expansion downloader library's DownloaderService (not served by any
 * registry), the base class of the app's download service. Before a download the service asks the
 * licensing stand-in for the file's address; that check is always refused, so the service reports
 * STATE_FAILED_UNLICENSED to its client and never downloads.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;

public abstract class DownloaderService extends Service {
	private int mState = IDownloaderClient.STATE_IDLE;
	private Messenger mClientMessenger;

	private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
				mClientMessenger = (Messenger) msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
				notifyClient();
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
				checkLicence();
				break;
			default:
				// MSG_SET_DOWNLOAD_FLAGS: nothing is ever downloaded here, so the network flags
				// change nothing.
				break;
			}
		}
	});

	/**
	 * The app's licensing key, handed to the licence check.
	 */
	public abstract String getPublicKey();

	static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		String mainFile = "main." + versionCode + "." + context.getPackageName() + ".obb";
		if (new File(Helpers.generateSaveFileName(context, mainFile)).exists()) {
			return DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED;
		}
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, notificationClient);
		context.startService(intent);
		return DownloaderClientMarshaller.LVL_CHECK_REQUIRED;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkLicence();
		return START_NOT_STICKY;
	}

	/**
	 * Runs the licence check once; later requests find the state no longer idle.
	 */
	private void checkLicence() {
		if (mState != IDownloaderClient.STATE_IDLE) {
			return;
		}
		setState(IDownloaderClient.STATE_FETCHING_URL);
		new LicenseChecker(this, getPublicKey()).checkAccess(new LicenseCheckerCallback() {
			@Override
			public void dontAllow() {
				setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
				stopSelf();
			}
		});
	}

	private void setState(int state) {
		mState = state;
		notifyClient();
	}

	private void notifyClient() {
		if (mClientMessenger == null) {
			return;
		}
		Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
		Bundle data = new Bundle();
		data.putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, mState);
		msg.setData(data);
		try {
			mClientMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
