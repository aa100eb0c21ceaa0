/*
 * Shows a spinner-style progress dialog whose title and message come from string resources,
 * wrapped in a support DialogFragment. Nothing here sets or tracks progress values.
 */
package com.welvolio.powerrangers.keyscanner.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvolio.powerrangers.keyscanner.R;

public class ContentDeployDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.content_deploy_dialog_title);
		dialog.setMessage(getActivity().getResources().getString(R.string.content_deploy_dialog_message));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return dialog;
	}

}
