package com.welvolio.powerrangers.keyscanner.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, read from the package manager.
 */
public class ApplicationInfo {
	/**
	 * Stays "" until setApplicationInfo has read the package.
	 */
	private String versionName = "";

	public static ApplicationInfo newInstance() {
		return new ApplicationInfo();
	}

	public void setApplicationInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getVersionName() {
		return versionName;
	}
}
