package com.welvolio.powerrangers.keyscanner;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.welvolio.powerrangers.keyscanner.activity.BarcodeScannerActivity;
import com.welvolio.powerrangers.keyscanner.activity.HeroActivity;
import com.welvolio.powerrangers.keyscanner.activity.SummonHeroActivity;
import com.welvolio.powerrangers.keyscanner.model.RangerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder for shared state. Every field is static, so it lives as long as the process,
 * and activities or handlers stored here stay referenced until they are replaced.
 */
public class MainApplication extends Application {
	private static Context context;
	private static MediaPlayer mPlayer = null;
	private static BarcodeScannerActivity barcodeScannerActivity;
	private static HeroActivity heroActivity;
	private static SummonHeroActivity summonHeroActivity;
	/**
	 * Null until setVideoUrlMap is called.
	 */
	private static Map<String, String> videoUrlMap;
	/**
	 * Starts as an empty list rather than null, but setRangerItemList can replace it with any
	 * list, including null.
	 */
	private static List<RangerItem> rangerItemList = new ArrayList<RangerItem>();
	private static int scanStatus; // スキャンの状態
	private static int cameraStatus; // カメラの状態
	/**
	 * Starts as an empty string. scanStatus and cameraStatus start at 0.
	 */
	private static String time = "";

	private static Handler splashHandler;
	private static Handler scanHandler;

	@Override
	public void onCreate() {
		// playThemaSound and getContext depend on this being set, so they must not be used before
		// the application's onCreate has run.
		context = getApplicationContext();
	}

	// テーマ音楽の再生・停止
	public static void playThemaSound(boolean play) {
		// true releases the current player, then builds a new looping player from R.raw.thema
		// and starts it. false only stops the current player, and only if it is playing.
		if (play) {
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = MediaPlayer.create(context, R.raw.thema);
			mPlayer.setLooping(true);
			mPlayer.start();
		} else {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					// A stopped player is kept but not restarted here. Playing again goes through
					// the true branch, which creates a fresh player.
					mPlayer.stop();
				}
			}
		}
	}

	// コンテキスト
	public static Context getContext() {
		return context;
	}

	/**
	 * @return barcodeScannerActivity
	 */
	public static BarcodeScannerActivity getBarcodeScannerActivity() {
		return barcodeScannerActivity;
	}

	/**
	 * @param barcodeScannerActivity
	 *            セットする barcodeScannerActivity
	 */
	public static void setBarcodeScannerActivity(BarcodeScannerActivity barcodeScannerActivity) {
		MainApplication.barcodeScannerActivity = barcodeScannerActivity;
	}

	/**
	 * @return heroActivity
	 */
	public static HeroActivity getHeroActivity() {
		return heroActivity;
	}

	/**
	 * @param heroActivity
	 *            セットする heroActivity
	 */
	public static void setHeroActivity(HeroActivity heroActivity) {
		MainApplication.heroActivity = heroActivity;
	}

	/**
	 * @return summonHeroActivity
	 */
	public static SummonHeroActivity getSummonHeroActivity() {
		return summonHeroActivity;
	}

	/**
	 * @param summonHeroActivity
	 *            セットする summonHeroActivity
	 */
	public static void setSummonHeroActivity(SummonHeroActivity summonHeroActivity) {
		MainApplication.summonHeroActivity = summonHeroActivity;
	}

	/**
	 * @return splashHandler
	 */
	public static Handler getSplashHandler() {
		return splashHandler;
	}

	/**
	 * @param splashHandler
	 *            セットする splashHandler
	 */
	public static void setSplashHandler(Handler splashHandler) {
		MainApplication.splashHandler = splashHandler;
	}

	/**
	 * @return scanHandler
	 */
	public static Handler getScanHandler() {
		return scanHandler;
	}

	/**
	 * @param scanHandler
	 *            セットする scanHandler
	 */
	public static void setScanHandler(Handler scanHandler) {
		MainApplication.scanHandler = scanHandler;
	}

	/**
	 * @return videoUrlMap
	 */
	public static Map<String, String> getVideoUrlMap() {
		return videoUrlMap;
	}

	/**
	 * @param videoUrlMap
	 *            セットする videoUrlMap
	 */
	public static void setVideoUrlMap(Map<String, String> videoUrlMap) {
		MainApplication.videoUrlMap = videoUrlMap;
	}

	/**
	 * @return rangerItemList
	 */
	public static List<RangerItem> getRangerItemList() {
		return rangerItemList;
	}

	/**
	 * @param rangerItemList
	 *            セットする rangerItemList
	 */
	public static void setRangerItemList(List<RangerItem> rangerItemList) {
		MainApplication.rangerItemList = rangerItemList;
	}

	/**
	 * @return scanStatus
	 */
	public static int getScanStatus() {
		return scanStatus;
	}

	/**
	 * @param scanStatus
	 *            セットする scanStatus
	 */
	public static void setScanStatus(int scanStatus) {
		MainApplication.scanStatus = scanStatus;
	}

	/**
	 * @return cameraStatus
	 */
	public static int getCameraStatus() {
		return cameraStatus;
	}

	/**
	 * @param cameraStatus
	 *            セットする cameraStatus
	 */
	public static void setCameraStatus(int cameraStatus) {
		MainApplication.cameraStatus = cameraStatus;
	}

	/**
	 * @return time
	 */
	public static String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            セットする time
	 */
	public static void setTime(String time) {
		MainApplication.time = time;
	}

}
