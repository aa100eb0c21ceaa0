/*
 * Builds a single-button alert from unreproducible_dialog_message. Unlike the other notice
 * dialogs, it keeps the host activity open and hands control back to the scanner fragment.
 */
package com.welvolio.powerrangers.keyscanner.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.fragment.BarcodeScannerFragment;

/**
 * Says that the scanned code's video can't be played. OK goes back to scanning.
 */
public class UnreproducibleDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.unreproducible_dialog_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Needs a host whose layout holds frgBarcodeScanner, as BarcodeScannerActivity's
				// does; restartCamera is also what VideoFragment calls when a video ends.
				BarcodeScannerFragment frgBarcode = (BarcodeScannerFragment) getActivity()
						.getSupportFragmentManager().findFragmentById(R.id.frgBarcodeScanner);
				frgBarcode.restartCamera();
			}
		});
		return builder.create();
	}

}
