/*
 * Dismisses the token notice, then asks the quote view to schedule a redraw.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** "返回" of the 交易令牌说明. */
final class TokenNoticeCloseListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	TokenNoticeCloseListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		view.scheduleRedraw();
	}
}
