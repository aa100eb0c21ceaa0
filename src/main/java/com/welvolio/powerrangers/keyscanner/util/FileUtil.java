package com.welvolio.powerrangers.keyscanner.util;

import android.content.Context;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.welvolio.powerrangers.keyscanner.MainApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * ファイル・パスユーティリティ
 */
public class FileUtil {

	/**
	 * 二つのパスを「/」一つで繋げます。
	 * A "/" that either side already has is kept, so "android.resource://" + "pkg" gives
	 * "android.resource://pkg" and "a/" + "/b" gives "a/b".
	 */
	public static String connectPath(String first, String second) {
		if (first.endsWith("/") && second.startsWith("/")) {
			return first + second.substring(1);
		}
		if (first.endsWith("/") || second.startsWith("/")) {
			return first + second;
		}
		return first + "/" + second;
	}

	/**
	 * 動画のzipを拡張ファイルから取り出し、getExternalFilesDir(null)/Movie に展開します。
	 * @param entryPath the zip's path inside the main expansion file
	 */
	public static void getMovieContentFolder(String entryPath) {
		Context context = MainApplication.getContext();
		String fileName = Helpers.generateSaveFileName(context, ExpansionUtil.getMainFileName(context));
		File dest = new File(context.getExternalFilesDir(null), "Movie");
		try {
			ZipResourceFile mainFile = new ZipResourceFile(fileName);
			InputStream in = mainFile.getInputStream(entryPath);
			// A missing entry leaves nothing to unpack. unZip closes the stream.
			if (in != null) {
				ZipUtil.unZip(in, dest);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
