/*
 * Shows the progress of an APK expansion file download run by the Google Play downloader library,
 * then hands control back to the splash screen once the file is complete. Other code calls
 * startDownload, which starts the download service when the library reports one is needed and
 * connects a client stub. The library then calls onServiceConnected, onDownloadStateChanged and
 * onDownloadProgress on this fragment. State changes set the progress bar mode and the stop
 * button's label, while completion swaps this fragment for SplashFragment and posts to the splash
 * handler. onStop disconnects the stub that startDownload created.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.MainApplication;
import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.activity.SplashActivity;
import com.welvolio.powerrangers.keyscanner.dialog.FileNotFoundDialog;
import com.welvolio.powerrangers.keyscanner.dialog.UnlicensedDialog;
import com.welvolio.powerrangers.keyscanner.expansion.ExpansionFileDownloadService;
import com.welvolio.powerrangers.keyscanner.util.ExpansionUtil;
import com.welvolio.powerrangers.keyscanner.util.Util;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class ExpansionFragment extends Fragment implements IDownloaderClient {
	
	private ProgressBar progressBar;
	private TextView  txtFraction;
	private TextView  txtPercentage;
	private TextView  txtTime;
	private Button    btnStop;
	
	/**
	 * Proxy to the download service, built from the messenger in onServiceConnected; null until
	 * then.
	 */
	private IDownloaderService mRemoteService;
	/**
	 * Client stub created in startDownload; it stays null if no download is needed or startup
	 * threw, which is why onStop checks it.
	 */
	private IStub              mDownloaderClientStub;
	/**
	 * Holds the last value given to setPausedState.
	 */
	private boolean            mStatePaused;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The progress views are found here, but the stop button is looked up later in
		// setPausedState through the activity.
		final View expansionView = inflater.inflate(R.layout.frg_expansion, null);
		
		progressBar = (ProgressBar) expansionView.findViewById(R.id.pgbDownload);
		txtFraction = (TextView) expansionView.findViewById(R.id.txtFraction);
		txtPercentage = (TextView) expansionView.findViewById(R.id.txtPercentage);
		txtTime = (TextView) expansionView.findViewById(R.id.txtTimeRemaining);
		
		return expansionView;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		// Disconnecting stops the service from messaging a stopped fragment; in this code the stub
		// is connected again only by calling startDownload.
		if (mDownloaderClientStub != null) {
			mDownloaderClientStub.disconnect(getActivity());
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onServiceConnected(final Messenger m) {
		// Runs after the stub's connect call, so mDownloaderClientStub is already set here.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Registers this client's messenger so the service sends state and progress callbacks back
		// to this fragment.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
		
		// Lets the service use mobile data before asking it to carry on with the download.
		mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
		mRemoteService.requestContinueDownload();
	}
	
	@Override
	public void onDownloadStateChanged(final int newState) {
		Log.i("ExpansionFragment", String.valueOf(newState));
		// Update state
		boolean paused;
		// Every branch below sets both flags, and they are applied together after the switch.
		boolean indeterminate;
		
		// Needed by the completion branch and by the failure dialogs, which all act on the host
		// activity's fragments.
		final FragmentManager frgManager = getActivity().getSupportFragmentManager();
		
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
			// STATE_IDLE means the service is listening, so it's
			// safe to start making remote service calls.
			paused = false;
			indeterminate = true;
			break;
		case IDownloaderClient.STATE_FETCHING_URL:
		case IDownloaderClient.STATE_CONNECTING:
			paused = false;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			paused = false;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_COMPLETED:
			
			paused = false;
			indeterminate = false;
			
			// Both fragments are found by layout id in the host activity, so this swap needs
			// frgExpansion and frgSplash in the same layout.
			final ExpansionFragment expansion = (ExpansionFragment) frgManager.findFragmentById(R.id.frgExpansion);
			final SplashFragment splash = (SplashFragment) frgManager.findFragmentById(R.id.frgSplash);
			
			final FragmentTransaction frgTransaction = frgManager.beginTransaction();
			frgTransaction.show(splash);
			frgTransaction.hide(expansion);
			frgTransaction.commit();
			
			// Posts code 5 with an empty payload to the splash handler held by MainApplication,
			// after the fragment swap has been queued.
			Util.sendMessageToHandler(MainApplication.getSplashHandler(), 5, "");
			break;
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			paused = true;
			indeterminate = false;
			break;
		// Licence failure and URL failure each show a non-cancelable dialog that back can't
		// dismiss; the other failure states only mark the download as paused.
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			paused = true;
			indeterminate = false;
			final UnlicensedDialog unlicensedDialog = new UnlicensedDialog();
			unlicensedDialog.setCancelable(false);
			unlicensedDialog.show(frgManager, "unlicensed_dialog");
			break;
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			paused = true;
			indeterminate = false;
			final FileNotFoundDialog notFoundDialog = new FileNotFoundDialog();
			notFoundDialog.setCancelable(false);
			notFoundDialog.show(frgManager, "not_found_dialog");
			break;
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
			paused = true;
			indeterminate = false;
			break;
		// Any state not listed above shows as both paused and indeterminate.
		default:
			paused = true;
			indeterminate = true;
			break;
		}
		// Runs for every state, including completion after this fragment has been hidden.
		progressBar.setIndeterminate(indeterminate);
		setPausedState(paused);
	}
	
	@Override
	public void onDownloadProgress(final DownloadProgressInfo progress) {
		progress.mOverallTotal = progress.mOverallTotal;
		// Each long is cast to int and then shifted right by 8, dividing by 256; max and progress
		// scale alike, so the ratio holds: for 1,048,576 bytes with 262,144 done, max is 4096 and
		// progress 1024, a quarter full.
		progressBar.setMax((int) progress.mOverallTotal >> 8);
		progressBar.setProgress((int) progress.mOverallProgress >> 8);
		
		// Integer percentage from the unscaled byte counts: 262,144 * 100 / 1,048,576 gives 25,
		// shown as "25%".
		txtPercentage.setText(Long.toString(progress.mOverallProgress
				* 100 / progress.mOverallTotal)
				+ "%");
		// The library helpers format the done/total byte pair and the remaining time.
		txtFraction.setText(Helpers
				.getDownloadProgressString(progress.mOverallProgress,
						progress.mOverallTotal));
		txtTime.setText(Helpers.getTimeRemaining(progress.mTimeRemaining));
	}
	
	/**
	 * Paused shows the restart label and running shows the stop label; the button is searched in
	 * the activity's view hierarchy on each call rather than cached.
	 */
	private void setPausedState(final boolean paused) {
		mStatePaused = paused;
		final int stringResourceId = paused ? R.string.btn_restart : R.string.btn_stop;
		btnStop = (Button) this.getActivity().findViewById(R.id.btnStop);
		btnStop.setText(stringResourceId);
	}
	
	public void startDownload() {
		// Does nothing when ExpansionUtil reports the file as delivered, so no stub is created and
		// onStop has nothing to disconnect.
		if (!ExpansionUtil.expansionFileDelivered(getActivity())) {
			try {
				// Backs the download notification; tapping it brings SplashActivity up in a new
				// task, clearing activities above it.
				final Intent notifierIntent = new Intent(getActivity(), SplashActivity.class);
				notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// FLAG_UPDATE_CURRENT reuses a matching PendingIntent with request code 0 and
				// replaces its extras.
				final PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),
						0, notifierIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				// Start the download service (if required)
				final int startResult = DownloaderClientMarshaller
						.startDownloadServiceIfRequired(getActivity(),
								pendingIntent,
								ExpansionFileDownloadService.class);
				
				// If a download is required, connect to the service to show
				// download progress
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
					// The stub routes service callbacks to this fragment, and connect binds it to
					// the service, which leads to onServiceConnected.
					mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
							ExpansionFileDownloadService.class);
					if (mDownloaderClientStub != null) {
						mDownloaderClientStub.connect(getActivity());
					}
				}
			} catch (final PackageManager.NameNotFoundException e) {
				// On this exception no stub exists, so no progress callbacks arrive and the screen
				// keeps its initial state.
				e.printStackTrace();
			}
		}
	}
}
