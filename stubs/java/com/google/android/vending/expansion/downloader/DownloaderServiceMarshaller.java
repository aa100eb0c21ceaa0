/*
 * Stand-in for the APK expansion downloader library's DownloaderServiceMarshaller (not served by any
 * registry): a proxy that sends a client's requests to the download service's Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
	static final int MSG_REQUEST_CLIENT_UPDATE = 1;
	static final int MSG_SET_DOWNLOAD_FLAGS = 2;
	static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 3;
	static final String PARAM_MESSENGER = "messenger";

	public static IDownloaderService CreateProxy(Messenger msg) {
		return new Proxy(msg);
	}

	private static class Proxy implements IDownloaderService {
		private final Messenger mMessenger;

		Proxy(Messenger messenger) {
			mMessenger = messenger;
		}

		private void send(Message msg) {
			try {
				mMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClientUpdated(Messenger clientMessenger) {
			Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
			Bundle data = new Bundle();
			data.putParcelable(PARAM_MESSENGER, clientMessenger);
			msg.setData(data);
			send(msg);
		}

		@Override
		public void setDownloadFlags(int flags) {
			send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
		}

		@Override
		public void requestContinueDownload() {
			send(Message.obtain(null, MSG_REQUEST_CONTINUE_DOWNLOAD));
		}
	}
}
