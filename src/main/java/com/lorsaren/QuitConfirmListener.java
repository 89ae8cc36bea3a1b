/*
 * Dialog button handler that dismisses the quit dialog and then calls main.exitApp, like
 * ExitConfirmListener.
 */
package com.lorsaren;

import android.content.DialogInterface;

/** "确定" of the quit dialog: leaves the app. */
public class QuitConfirmListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public QuitConfirmListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.exitApp();
	}
}
