/*
 * Dismisses the token entry dialog, then asks the quote view to schedule a redraw.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** "返回" of the 交易令牌设置 dialog. */
final class TokenEntryCloseListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	TokenEntryCloseListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		view.scheduleRedraw();
	}
}
