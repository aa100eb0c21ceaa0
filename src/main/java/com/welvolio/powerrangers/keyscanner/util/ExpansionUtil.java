/*
 * Builds the main expansion file's name from the app's version code and package name, and checks
 * whether that file exists at the path that the downloader library's Helpers gives for it.
 */
package com.welvolio.powerrangers.keyscanner.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

/**
 * 拡張ファイル(APK Expansion File)ユーティリティ
 */
public class ExpansionUtil {

	/**
	 * メイン拡張ファイル名を取得します。
	 * @return main.&lt;versionCode&gt;.&lt;package&gt;.obb
	 */
	public static String getMainFileName(Context context) {
		// If the package lookup fails, the code stays 0, which gives a name such as
		// main.0.<package>.obb.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "main." + versionCode + "." + context.getPackageName() + ".obb";
	}

	/**
	 * メイン拡張ファイルが配信済みか確認します。
	 * @return the file is where the store saves it
	 */
	public static boolean expansionFileDelivered(Context context) {
		// generateSaveFileName turns the bare name into a full path in the store's save folder,
		// and FileUtil.getMovieContentFolder opens the file at this same path.
		String fileName = Helpers.generateSaveFileName(context, getMainFileName(context));
		return new File(fileName).exists();
	}
}
