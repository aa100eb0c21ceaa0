/*
 * Builds a single-button alert from file_not_found_dialog_message; there is no retry, so the only
 * way on is to leave.
 */
package com.welvolio.powerrangers.keyscanner.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Says that the content file was not found for download. OK closes the screen.
 */
public class FileNotFoundDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.file_not_found_dialog_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishes the host activity rather than only dismissing the dialog, as most of
				// the notice dialogs here do.
				getActivity().finish();
			}
		});
		return builder.create();
	}

}
