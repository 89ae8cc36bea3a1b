/*
 * Selects the 提示 tab, clears the info flag and reloads the dialog's list with reloadTab(true).
 */
package com.lorsaren.market;

import android.view.View;

/** 提示 tab of the message dialog: the info messages. */
final class InfoTabClickListener implements View.OnClickListener {
	private final JQuoteMessageDialog dialog;

	InfoTabClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.infoTab.setChecked(true);
		JQuoteMessageDialog.clearInfoFlag();
		dialog.reloadTab(true);
	}
}
