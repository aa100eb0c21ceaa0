/*
 * Confirms the content download on the splash screen. The button looks up frgExpansion and
 * frgSplash in the host's fragment manager, so it works only in an activity whose layout holds
 * both, as SplashActivity's does. It swaps which of the two is visible, then starts the download.
 */
package com.welvolio.powerrangers.keyscanner.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.ExpansionFragment;
import com.welvolio.powerrangers.keyscanner.fragment.SplashFragment;

/**
 * Says that the content has to be downloaded. Its button swaps the splash for the download
 * progress and starts the download.
 */
public class DownloadDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.download_dialog_message);
		builder.setPositiveButton(R.string.download_dialog_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FragmentManager frgManager = getActivity().getSupportFragmentManager();
				ExpansionFragment expansion = (ExpansionFragment) frgManager.findFragmentById(R.id.frgExpansion);
				SplashFragment splash = (SplashFragment) frgManager.findFragmentById(R.id.frgSplash);

				// Showing and hiding in one transaction makes the two fragments switch in a single
				// step.
				FragmentTransaction frgTransaction = frgManager.beginTransaction();
				frgTransaction.show(expansion);
				frgTransaction.hide(splash);
				frgTransaction.commit();

				// commit is asynchronous, so the download can start before the progress fragment
				// is actually visible.
				expansion.startDownload();
			}
		});
		return builder.create();
	}

}
