/*
 * Drives CardLoginActivity's WebView client by hand, calling onPageStarted and onPageFinished as
 * the WebView would, and idles the main looper after each call so the loading dialog's fragment
 * transactions commit. The dialog, found by the tag loading_dialog, appears when a page starts and
 * goes away when one finishes. A finished token page stores its token and closes the screen.
 */
package com.welvolio.powerrangers.keyscanner.activity;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvolio.powerrangers.keyscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardLoginActivityTest {

	/**
	 * Base of each page URL in the test; the page name is appended to it.
	 */
	private static final String SITE = "https://www.card-login.example/powerrangers/cards/en/";

	@Test
	public void tokenPageStoresTokenFinishesAndDismissesLoadingDialog() {
		CardLoginActivity activity = Robolectric.buildActivity(CardLoginActivity.class).setup().get();
		WebView web = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.frgCardLogin).getView();
		// Setup loads the login page first.
		assertEquals(SITE + "Scanner_App_Login", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// an ordinary page: its dialog goes away, the screen stays
		client.onPageStarted(web, SITE + "Scanner_App_Login", null);
		shadowOf(Looper.getMainLooper()).idle();
		// Starting a page adds the loading dialog fragment.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
		client.onPageFinished(web, SITE + "Scanner_App_Login");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
		assertFalse(activity.isFinishing());

		// a redirect starts the next page before the first one finishes: its end leaves no dialog
		client.onPageStarted(web, SITE + "Scanner_App_Login", null);
		shadowOf(Looper.getMainLooper()).idle();
		client.onPageStarted(web, SITE + "Scanner_App_Top", null);
		shadowOf(Looper.getMainLooper()).idle();
		client.onPageFinished(web, SITE + "Scanner_App_Top");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));

		// The Token_Granted page carries the token as its t parameter, here abc.
		client.onPageStarted(web, SITE + "Token_Granted?t=abc", null);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loading_dialog");
		assertTrue(loading.getDialog().isShowing());

		client.onPageFinished(web, SITE + "Token_Granted?t=abc");
		shadowOf(Looper.getMainLooper()).idle();
		// The value of t, abc, is stored under login_token.
		assertEquals("abc", activity.getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE)
				.getString("login_token", null));
		assertTrue(activity.isFinishing());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
		// The dialog was dismissed, not just hidden, so the fragment no longer holds a Dialog.
		assertNull(loading.getDialog());
	}
}
