/*
 * Dialog button handler that dismisses the offer and runs cancelLogin, leaving the login form as
 * CancelClickListener does.
 */
package com.lorsaren;

import android.content.DialogInterface;

/** "取消" of the offline-login offer (event 64): back to the login form. */
public class ReconnectCancelListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public ReconnectCancelListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CancelClickListener.cancelLogin(main);
	}
}
