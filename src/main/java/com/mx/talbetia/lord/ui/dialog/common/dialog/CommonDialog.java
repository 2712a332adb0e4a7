/*
 * Wraps the platform AlertDialog.Builder so callers supply only text, cancelability and a
 * DialoListener, and shows the dialog at once.
 */
package com.mx.talbetia.lord.ui.dialog.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mx.talbetia.lord.interfaces.DialoListener;

/** Confirmation dialogs. */
public class CommonDialog {

	/** Asks to confirm: the yes label answers yes(), the no label no(); both close the dialog. */
	public static void two(Context context, String title, String message, boolean cancelable,
			String yesLabel, String noLabel, final DialoListener listener) {
		// Cancelling the dialog, which is possible only when cancelable is true, calls neither
		// yes() nor no().
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.yes();
					}
				})
				.setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.no();
					}
				})
				.show();
	}
}
