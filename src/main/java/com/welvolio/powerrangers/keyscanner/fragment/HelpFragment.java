/*
 * Shows a web page in a WebView, taking its URL from the HELP_PATH extra of the activity's launch
 * intent, as HomeFragment sets when it opens HelpActivity.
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

public class HelpFragment extends Fragment {
	
	/**
	 * Intent extra key shared with callers such as HomeFragment.
	 */
	public static final String HELP_PATH = "help_path";
	
	private String  url;
	private WebView webView;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read in onCreate, which runs before onCreateView loads url; with no extras the URL falls
		// back to an empty string.
		final Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			this.url = bundle.getString(HELP_PATH);
		} else {
			this.url = "";
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		final View helpView = inflater.inflate(R.layout.frg_help, null);
		
		this.webView = (WebView) helpView.findViewById(R.id.webHelp);
		this.webView.setVerticalScrollbarOverlay(true);
		final WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		this.webView.loadUrl(this.url);
		
		return helpView;
	}
}
