/*
 * Asks the message dialog for the page after pageIndex; showMessagePage receives the raw index.
 */
package com.lorsaren.market;

import android.view.View;

/** "下一条". */
final class NextClickListener implements View.OnClickListener {
	private final JQuoteMessageDialog dialog;

	NextClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.showMessagePage(dialog.pageIndex + 1);
	}
}
