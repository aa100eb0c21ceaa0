package com.welvolio.powerrangers.keyscanner.locale;

import com.welvolio.powerrangers.keyscanner.MainApplication;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * 言語ユーティリティ
 */
public class LocaleUtil {

	/**
	 * 端末の言語を取得します。Only a language whose code list the app ships in its assets
	 * (codeList/&lt;language&gt;_rangerkey_info.tsv) is returned; any other gives "en".
	 */
	public static String get() {
		String language = Locale.getDefault().getLanguage();
		try {
			String[] files = MainApplication.getContext().getAssets().list("codeList");
			if (files != null && Arrays.asList(files).contains(language + "_rangerkey_info.tsv")) {
				return language;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "en";
	}
}
