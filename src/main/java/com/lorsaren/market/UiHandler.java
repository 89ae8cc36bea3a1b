/*
 * Runs view.relayout() on the handler's thread when message 0 arrives; other message codes are
 * ignored.
 */
package com.lorsaren.market;

import android.os.Handler;
import android.os.Message;

/** Message 0 (sent after setSession): lay the page painters out again and redraw. */
final class UiHandler extends Handler {
	private final JViewQuote view;

	UiHandler(JViewQuote view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			view.relayout();
		}
	}
}
