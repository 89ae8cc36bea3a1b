/*
 * Clears the shared pendingText so the next code dialog starts empty, then dismisses and schedules
 * a redraw of the quote view.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** "返回" of the code dialog: drop the typed code. */
final class CodeQueryCloseListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	CodeQueryCloseListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		JViewQuote.pendingText = "";
		dialog.dismiss();
		view.scheduleRedraw();
	}
}
