/*
 * Dialog button handler that only dismisses the quit dialog, leaving the screen and any login as
 * they were.
 */
package com.lorsaren;

import android.content.DialogInterface;

/** "取消" of the quit dialog. */
public class QuitCancelListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public QuitCancelListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
