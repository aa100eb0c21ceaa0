/*
 * Returns a ProgressDialog instead of an AlertDialog; nothing in it dismisses itself, so whoever
 * shows it must also dismiss it.
 */
package com.welvolio.powerrangers.keyscanner.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Indeterminate spinner shown while a web page loads.
 */
public class LoadingDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.loading_dialog_title);
		// setMessage takes text rather than a resource id, so the string is resolved first, unlike
		// the title.
		dialog.setMessage(getActivity().getResources().getString(R.string.loading_dialog_message));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return dialog;
	}

}
