/*
 * Dismisses its dialog first, then calls main.exitApp, in the same order as QuitConfirmListener.
 */
package com.lorsaren;

import android.content.DialogInterface;

/** "退出" of the forced-upgrade dialog (event 2): leaves the app. */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public ExitConfirmListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.exitApp();
	}
}
