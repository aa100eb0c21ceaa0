/*
 * Reports whether the device currently has a connected active network, using ConnectivityManager.
 */
package com.welvolio.powerrangers.keyscanner.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク情報ユーティリティ
 *
 */
public class NetworkUtil {

	/**
	 * ネットワーク接続状況を判定する
	 *
	 * @param context コンテキスト
	 * @return true ネットワーク接続している
	 * false ネットワークに接続していない
	 */
	public static boolean isConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which leaves the
		// result false.
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			isConnected = networkInfo.isConnected();
		}

		return isConnected;
	}
}
