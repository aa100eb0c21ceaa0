/*
 * Shows an HTML information page from the app's assets in a JavaScript-enabled WebView, choosing
 * the file by the current locale.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.locale.LocaleUtil;

public class InfoFragment extends Fragment {
	
	private WebView webInfo;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		final View cardInfoView = inflater.inflate(R.layout.frg_info, null);
		
		this.webInfo = (WebView) cardInfoView.findViewById(R.id.webCardInfo);
		this.webInfo.setVerticalScrollbarOverlay(true);
		final WebSettings settings = this.webInfo.getSettings();
		settings.setJavaScriptEnabled(true);
		String url = "file:///android_asset/info/index.html";
		final String locale = LocaleUtil.get();
		
		url = url.replaceAll("index.html", locale + ".html");
		
		this.webInfo.loadUrl(url);
		
		return cardInfoView;
	}
}
