/*
 * Dialog button handler that closes the dialog, then runs cancelLogin to drop connections and
 * restore the login buttons.
 */
package com.lorsaren;

import android.content.DialogInterface;

/** Closes the login error dialog (events 37, 85); the login layout is already back. */
public class ErrorDismissListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public ErrorDismissListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CancelClickListener.cancelLogin(main);
	}
}
