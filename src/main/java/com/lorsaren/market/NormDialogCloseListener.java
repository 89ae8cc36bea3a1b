/*
 * Closes the indicator dialog and schedules a quote-view redraw without changing the chosen
 * indicator.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** "返回" of the 技术指标 dialog. */
final class NormDialogCloseListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	NormDialogCloseListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		view.scheduleRedraw();
	}
}
