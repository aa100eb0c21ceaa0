/*
 * Holds a fixed user id and password as constants and returns each one through its own static
 * getter.
 */
package com.welvolio.powerrangers.keyscanner.setting;

/**
 * 動画リストサーバのBasic認証情報
 */
public class BasicAuth {
	private static final String USER_ID = "prcardscanner";
	private static final String PASSWORD = "profile-2014";

	public static String getUserId() {
		return USER_ID;
	}

	public static String getPassword() {
		return PASSWORD;
	}
}
