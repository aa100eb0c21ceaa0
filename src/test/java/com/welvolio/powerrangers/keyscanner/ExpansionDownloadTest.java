/*
 * Drives SplashActivity under Robolectric with no expansion file in place, and checks the download
 * dialog, the progress display, the licence refusal, the offline dialog and the recovery once the
 * file arrives. setUp starts the fixture's servers and media, creates the download service itself
 * and binds its binder, so the app's bindService reaches it. Each test waits on the main looper
 * with AppFixture.runUntil and presses dialog buttons through clickOk.
 */
package com.welvolio.powerrangers.keyscanner;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.welvolio.powerrangers.keyscanner.activity.MainActivity;
import com.welvolio.powerrangers.keyscanner.activity.SplashActivity;
import com.welvolio.powerrangers.keyscanner.expansion.ExpansionFileDownloadService;
import com.welvolio.powerrangers.keyscanner.fragment.ExpansionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up without the expansion file in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {
	/**
	 * The service is created in setUp and bound for the app, and a test passes its start intent to
	 * it by hand through onStartCommand.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ExpansionFileDownloadService service;

	@Before
	public void setUp() {
		AppFixture.startStandIns();
		AppFixture.allowMedia();
		// The system would create the service on bind and start: the test does its part.
		service = Robolectric.buildService(ExpansionFileDownloadService.class).create().get();
		// Robolectric answers a bindService for this component with the service's own binder, so
		// the app's binding lands on the instance created above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExpansionFileDownloadService.class),
				service.onBind(null));
	}

	/**
	 * This fails with a cast or null error when no dialog has the tag, so callers wait for the
	 * dialog with runUntil first; the final idle lets the work the click posts, such as dismissing
	 * or finishing, run.
	 */
	private static void clickOk(FragmentManager fm, String tag) {
		AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app without the expansion file and presses the download dialog's button. */
	private static SplashActivity startDownload() throws Exception {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final FragmentManager fm = activity.getSupportFragmentManager();
		// Start-up runs on background tasks, so the main looper is run for up to 20 s until the
		// dialog that asks to download is shown.
		assertTrue(AppFixture.runUntil(() -> fm.findFragmentByTag("download_dialog") != null));
		clickOk(fm, "download_dialog");
		return activity;
	}

	@Test
	public void downloadIsRefusedByLicenceCheck() throws Exception {
		SplashActivity activity = startDownload();
		final FragmentManager fm = activity.getSupportFragmentManager();
		// Pressing OK swaps the screens, so the expansion fragment is shown and the splash
		// fragment is hidden.
		ExpansionFragment expansion = (ExpansionFragment) fm.findFragmentById(R.id.frgExpansion);
		assertFalse(expansion.isHidden());
		assertTrue(fm.findFragmentById(R.id.frgSplash).isHidden());

		// Progress fills the bar (scaled down by 256) and the texts.
		expansion.onDownloadProgress(new DownloadProgressInfo(1048576, 262144, 90000));
		// With the numbers above, 1048576 / 256 = 4096 is the bar's max and 262144 / 256 = 1024 is
		// its progress, which shows as 25% and as 0.25MB / 1.00MB; 90000 ms shows as 1:30.
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.pgbDownload);
		assertEquals(4096, bar.getMax());
		assertEquals(1024, bar.getProgress());
		assertEquals("25%", ((TextView) activity.findViewById(R.id.txtPercentage)).getText().toString());
		assertEquals("0.25MB / 1.00MB", ((TextView) activity.findViewById(R.id.txtFraction)).getText().toString());
		assertEquals("1:30", ((TextView) activity.findViewById(R.id.txtTimeRemaining)).getText().toString());

		// Starting the download only records the service intent, so it is passed on to the service
		// here; its licence check then refuses the download, and that leads to the unlicensed
		// dialog.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ExpansionFileDownloadService.class.getName(), started.getComponent().getClassName());
		service.onStartCommand(started, 0, 1);
		assertTrue(AppFixture.runUntil(() -> fm.findFragmentByTag("unlicensed_dialog") != null));
		// After the refusal the stop button reads Restart.
		assertEquals("Restart", ((Button) activity.findViewById(R.id.btnStop)).getText().toString());

		clickOk(fm, "unlicensed_dialog");
		// OK on the unlicensed dialog finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineShowsNetworkUnconnectedDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no active network info makes the device look offline to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without a network the publisher can't be reached either.
		String route = AppFixture.closePublisher();
		// The finally block puts the publisher route back, so later tests in the same JVM can
		// reach the server again.
		try {
			SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			final FragmentManager fm = activity.getSupportFragmentManager();
			assertTrue(AppFixture.runUntil(() -> fm.findFragmentByTag("network_unconnected_dialog") != null));
			// When the device is offline, the network dialog comes instead of the download dialog.
			assertNull(fm.findFragmentByTag("download_dialog"));

			clickOk(fm, "network_unconnected_dialog");
			assertTrue(activity.isFinishing());
		} finally {
			System.setProperty(AppFixture.PUBLISHER_ROUTE, route);
		}
	}

	@Test
	public void missingFileIsReportedAndCompletedDownloadGoesOnWithStartUp() throws Exception {
		FragmentManager fm = startDownload().getSupportFragmentManager();
		ExpansionFragment expansion = (ExpansionFragment) fm.findFragmentById(R.id.frgExpansion);

		// A failed URL fetch is reported as a missing file through the not-found dialog, and the
		// idle lets that posted dialog show.
		expansion.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_FETCHING_URL);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(fm.findFragmentByTag("not_found_dialog"));

		// The file arrives: the splash comes back and start-up goes on to the home screen.
		AppFixture.placeExpansionFile(app);
		// The completed state comes only after the file is in place, and start-up then carries on;
		// awaitStartedActivity waits for MainActivity's intent.
		expansion.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		Intent started = AppFixture.awaitStartedActivity();
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The screens swap back, so the splash fragment is shown and the expansion fragment is
		// hidden.
		assertFalse(fm.findFragmentById(R.id.frgSplash).isHidden());
		assertTrue(expansion.isHidden());
	}
}
