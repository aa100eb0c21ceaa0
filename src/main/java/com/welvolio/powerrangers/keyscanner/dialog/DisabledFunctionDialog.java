/*
 * Builds a plain alert from the disabled_function_dialog_message string with a single OK button
 * and no negative choice.
 */
package com.welvolio.powerrangers.keyscanner.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Tells that this screen needs a front camera. OK closes the screen.
 */
public class DisabledFunctionDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.disabled_function_dialog_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ends the host activity, not just the dialog, so the user is taken off a screen
				// that cannot run without the front camera.
				getActivity().finish();
			}
		});

		return builder.create();
	}

}
