/*
 * Same steps as ErrorDismissListener: dismiss the dialog, then let cancelLogin restore the form
 * and drop any connections.
 */
package com.lorsaren;

import android.content.DialogInterface;

/** Closes a message dialog of the login screen (server connection failures). */
public class MessageDismissListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public MessageDismissListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CancelClickListener.cancelLogin(main);
	}
}
