/*
 * Checks the warning tab, clears the static warn flag, then reloads the dialog's list with
 * reloadTab(false).
 */
package com.lorsaren.market;

import android.view.View;

/** 预警 tab of the message dialog: the warning messages. */
final class WarnTabClickListener implements View.OnClickListener {
	private final JQuoteMessageDialog dialog;

	WarnTabClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.warnTab.setChecked(true);
		JQuoteMessageDialog.clearWarnFlag();
		dialog.reloadTab(false);
	}
}
