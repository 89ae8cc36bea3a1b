/*
 * Asks the message dialog for the page before pageIndex; showMessagePage receives the raw index.
 */
package com.lorsaren.market;

import android.view.View;

/** "上一条". */
final class PrevClickListener implements View.OnClickListener {
	private final JQuoteMessageDialog dialog;

	PrevClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.showMessagePage(dialog.pageIndex - 1);
	}
}
