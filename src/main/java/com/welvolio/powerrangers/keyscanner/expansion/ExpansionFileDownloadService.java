package com.welvolio.powerrangers.keyscanner.expansion;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * 拡張ファイルのダウンロードサービス。The downloader library runs the licence check and the
 * download; the app only gives its licensing key.
 */
public class ExpansionFileDownloadService extends DownloaderService {
	/**
	 * The publisher's licensing key is not part of this source, so the licence check cannot pass.
	 */
	private static final String BASE64_PUBLIC_KEY = "";

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}
}
