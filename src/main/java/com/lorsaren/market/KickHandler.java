/*
 * Closes the kick-out screen on message 0 and ignores other what values; it runs on the looper of
 * the thread that creates it.
 */
package com.lorsaren.market;

import android.os.Handler;
import android.os.Message;

/** Message 0 closes the kick-out screen. */
final class KickHandler extends Handler {
	private final JQuoteKick page;

	KickHandler(JQuoteKick page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			page.finish();
		}
	}
}
