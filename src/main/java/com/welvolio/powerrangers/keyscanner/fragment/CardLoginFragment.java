/*
 * Hosts a web login page and watches each finished load for the redirect that carries an access
 * token. When a finished URL contains the token-granted prefix, the rest of the URL is saved as
 * the login token in shared preferences and the activity is finished. Each page start puts up a
 * new modal loading dialog, and each finish dismisses it unless it is hidden, so the dialog covers
 * the web view while a page loads.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.dialog.LoadingDialog;

public class CardLoginFragment extends Fragment {

    private WebView webLogin;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View loginView = inflater.inflate(R.layout.frg_card_login, null);

        webLogin = (WebView)loginView.findViewById(R.id.webCardLogin);

        // webView の垂直スクロールバーを透明にします
        webLogin.setVerticalScrollbarOverlay(true);

        // The custom client loads every link itself, keeping the whole login flow inside this
        // view.
        webLogin.setWebChromeClient(new WebChromeClient());
        webLogin.setWebViewClient(new CardLoginClient());
        WebSettings webSet = webLogin.getSettings();
        webSet.setJavaScriptEnabled(true);

        String loadUrl = "https://www.card-login.example/powerrangers/cards/en/Scanner_App_Login";

        webLogin.loadUrl(loadUrl);

        return loginView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private class CardLoginClient extends WebViewClient {

        private boolean errorFlg = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading url here and returning true keeps each navigation in this view, including
            // the final token redirect, so onPageFinished can see it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new loading dialog that cannot be cancelled is shown at each page start, in place of
            // the one before. It blocks input until onPageFinished dismisses it.
            FragmentManager frgManager = getActivity().getSupportFragmentManager();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(false);
            loadingDialog.show(frgManager, "loading_dialog");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if(errorFlg) {
                getActivity().finish();
            }

            if(url.contains("https://www.card-login.example/powerrangers/cards/en/Token_Granted?t=")) {

                // The token is what remains once the prefix is removed, e.g. a URL ending in
                // Token_Granted?t=abc123 stores abc123. Any parameters after t stay part of the
                // token.
                String token = url.replace("https://www.card-login.example/powerrangers/cards/en/Token_Granted?t=", "");

                // アクセストークンをスマホに保存する
                SharedPreferences pref = getActivity().getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("login_token", token);
                // commit writes synchronously, so the token is stored before finish closes the
                // activity.
                editor.commit();

                getActivity().finish();
            }
            // The dialog is dismissed here even on the token path, after finish has been
            // requested; a dialog that is hidden is left as it is.
            if(!loadingDialog.isHidden()) {
                loadingDialog.dismiss();
            }
        }
    }
}
