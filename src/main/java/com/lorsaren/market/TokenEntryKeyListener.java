/*
 * Closes the token entry dialog when the back key is released, then schedules a quote view redraw.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back key in the 交易令牌设置 dialog closes it. */
final class TokenEntryKeyListener implements DialogInterface.OnKeyListener {
	private final JViewQuote view;

	TokenEntryKeyListener(JViewQuote view) {
		this.view = view;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acting only on ACTION_UP handles each press once. Returning true consumes the back key;
		// every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			view.scheduleRedraw();
			return true;
		}
		return false;
	}
}
