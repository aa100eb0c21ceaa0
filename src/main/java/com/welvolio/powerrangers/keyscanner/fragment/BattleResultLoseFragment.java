/*
 * Builds the lose-result screen: a JavaScript-enabled web view whose link taps are handed to an
 * outside viewer instead of being loaded in place. afterGetToken does the same hand-off with a URL
 * built from a two-entry result list. Each path ends by finishing the hosting activity, so the
 * screen closes when the user follows a link or a token arrives.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvolio.powerrangers.keyscanner.R;

import java.util.ArrayList;

public class BattleResultLoseFragment extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View loseView = inflater.inflate(R.layout.frg_result_lose, null);

        Log.i("info", "web view");
        mWebView = (WebView) loseView.findViewById(R.id.webKeyAd);
        mWebView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = mWebView.getSettings();

        // With JavaScript on, overview mode and a wide viewport make the page zoom out to fit the
        // view's width instead of showing at its natural width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // The client passes every link tap out to an external viewer, so navigation never happens
        // inside this view.
        mWebView.setWebViewClient(new AdsViewClient(BattleResultLoseFragment.this));
        mWebView.setWebChromeClient(new WebChromeClient());

        return loseView;
    }

    private class AdsViewClient extends WebViewClient {

        private BattleResultLoseFragment fragment;
        private boolean errFlg;

        public AdsViewClient(BattleResultLoseFragment aFragment) {
            super();
            errFlg = false;
            fragment = aFragment;
        }

        // バイト配列を16進数の文字列に変換する
        private String byteToString(byte[] b) {
            int d;
            StringBuffer sb = new StringBuffer();

            for(int i = 0; i < b.length; i++) {
                d = b[i];
                d += d < 0 ? 256 : 0;
                if(d < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toString(d, 16));
            }
            return sb.toString();
        }

        /**
         * Returning true stops the web view from loading url itself. The URL opens through
         * ACTION_VIEW in whichever app handles it. startActivity and getActivity are the outer
         * fragment's, reached because this inner class is not static. Finishing the activity keeps
         * the screen from being returned to.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("should override url", "else");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            getActivity().finish();

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(errFlg) {
                errFlg = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            errFlg = false;
        }
    }

    /**
     * result must hold at least two entries, the token at index 0 and the hash at index 1; fewer
     * throws IndexOutOfBoundsException. Both are appended to the query as given, so a value
     * holding & or = would change the query's parameters.
     */
    public void afterGetToken(ArrayList<String> result) {

        String token = result.get(0);
        String hash = result.get(1);

        String url = "https://www.claim-portal.example/claim?hash=" + hash + "&token=" + token;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        startActivity(intent);
        getActivity().finish();
    }

}
