package com.welvolio.powerrangers.keyscanner.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ユーティリティクラス<br/>
 * 
 *
 */
public final class Util {

	/**
	 * GingerBread以上であるかチェック en:Check whether GingerBread or higher <br/>
	 * 
	 * en:This function check whether the device system version is above or equal
	 * to Gingerbread <br/>
	 * ja: 端末がGingerbread以上かどうかをチェックする<br/>
	 * 
	 * @return Gingerbread以上の場合はtrueを返す<br/>
	 * true indicates that the device system version is above Gingerbread<br/>
	 */
	public static boolean isGingerBread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Honeycomb以上であるかチェック en:Check whether Honeycomb or higher<br/>
	 * 
	 * en:This function check whether the device system version is above or equal
	 * to Honeycomb<br/>
	 * ja: 端末がHoneycomb以上かどうかをチェックする<br/>
	 * 
	 * @return Honeycomb以上の場合はtrueを返す<br/>
	 *         true indicates that the device system version is above Honeycomb<br/>
	 */
	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * ICS以上か確認します
	 * Check whether ICS or higher
	 *
	 * @return ICS以上の場合はtrue
	 *         Return true, if above ICS
	 */
	public static boolean isIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * 端末がタブレットかチェック en:Check whether the device is tablet<br/>
	 * ja: 端末がタブレットかどうかをチェック<br/>
	 * 
	 * @param c
	 * @return タブレットの場合はtrueを返す<br/>
	 *         true indicates that the device is a tablet
	 */
	public static boolean isTablet(Context c) {
		// Screen size values are ordered, so both LARGE and XLARGE count as tablets here.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 標準よりもやや大きいタブレットサイズかチェック
	 *
	 * @param c
	 * @return タブレットの場合はtrueを返す
	 *         true indicates that the device is a tablet
	 */
	public static boolean isLargeSizeTablet(Context c) {
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * かなり大きいタブレットサイズかチェック
	 *
	 * @param c
	 * @return タブレットの場合はtrueを返す
	 *         true indicates that the device is a tablet
	 */
	public static boolean isXLargeSizeTablet(Context c) {
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
				Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * en: This function will check whether a device is in honeycomb tablet
	 * mode<br/>
	 * ja: このメソッドではHoneycombかつタブレットならtrueを返す<br/>
	 * 
	 * @return plays honeycomb or higher and the device is a tablet
	 */
	public static boolean isHoneycombTablet(Context c) {
		return isHoneycomb() && isTablet(c);
	}

	/**
	 * Handlerにメッセージを送る<br/>
	 * 
	 * @param handler 送信先のHandler
	 * @param msgParam メッセージID
	 * @param value メッセージに付けるオブジェクト(nullの場合は付けない)
	 */
	public static void sendMessageToHandler(final Handler handler, int msgParam, Object value) {
		// The message comes from the shared pool; with a null value, obj stays null.
		Message msg = Message.obtain();
		if (value != null) {
			msg.obj = value;
		}
		msg.what = msgParam;
		handler.sendMessage(msg);
	}

	/**
	 * 背景画像の種類を取得する
	 * @param strBgType
	 * @return 背景画像の種類を示す数値
	 */
	public static int getBackgroundType(String strBgType) {
		// A name that matches nothing maps to 0, the same as "bg1"; a null name throws.
		int bgType = 0;
		String[] types = {"bg1", "bg2", "bg3", "bg4", "bg5", "bg6", "bg7", "bg8", "bg9",
				"bg10", "bg11", "bg12", "bg13", "bg14", "bg15"};
		for (int index = 0; index < types.length; index++) {
			if (strBgType.equals(types[index])) {
				bgType = index;
				break;
			}
		}

		return bgType;
	}

	/**
	 * 文字列に対応するFinalのソースを取得する
	 * @param str
	 * @return　strに対応するFinalのリソース
	 */
	public static int getFinalType(String str) {
		int type = 0;
		// The list index is returned, not the number: "1"→0, "17"→16, "19"→17, "20"→18. There is
		// no "18" entry, so "18" maps to 0.
		String[] types = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
				"11", "12", "13", "14", "15", "16", "17", "19", "20"};
		for (int index = 0; index < types.length; index++) {
			if (str.equals(types[index])) {
				type = index;
				break;
			}
		}

		return type;
	}

	/**
	 * 指定された場所にデータをのきこむ
	 *
	 * @param is
	 * @param filePath
	 * @param place
	 * @param context
	 * @return true only when the whole stream was written
	 */
	public static boolean writeData(InputStream is, String filePath, String place, Context context) {
		// With a null stream, nothing is written.
		if (is == null) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// Does nothing
				}
			}
			return false;
		}
		boolean written = false;
		try {
			// Only "external_storage" writes anything; other places just close the stream. A null
			// place is caught below.
			if (place.equalsIgnoreCase("external_storage")) {
				// Write to external storage
				written = writeToExternalStoragePublic(filePath, is, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// Does nothing
				}
			}
		}
		return written;
	}

	/**
	 * write to external storage
	 * @return true only when the whole stream was written
	 */
	public static boolean writeToExternalStoragePublic(String file, InputStream item, Context context) {
		boolean written = false;
		FileOutputStream fos = null;
		try {
			File outputFile = new File(file);
			// make parent dirs
			outputFile.getParentFile().mkdirs();
			// write file to external storage
			fos = new FileOutputStream(outputFile);
			byte[] data;
			// The buffer size only changes the chunk size, not the bytes written.
			if (Util.isTablet(context)) {
				data = new byte[8192];
			} else {
				data = new byte[4096];
			}
			int nbread = 0;
			// read may return fewer bytes than the buffer holds, so only nbread bytes are written;
			// -1 marks the end.
			while ((nbread = item.read(data)) != -1) {
				fos.write(data, 0, nbread);
			}
			// flush fos
			fos.flush();
			written = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
					// item is closed only when fos was opened, and it is skipped if fos.close
					// throws.
					item.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return written;
	}

}
