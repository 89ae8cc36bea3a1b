/*
 * Handler that turns each posted Message into a refreshMessages call with arg1 as the message
 * type, running on the looper the Handler was created on.
 */
package com.lorsaren.market;

import android.os.Handler;
import android.os.Message;

/** Runs the refresh of the message type in arg1 on the UI thread (postRefresh). */
final class MessageHandler extends Handler {
	private final JQuoteMessageDialog dialog;

	MessageHandler(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		dialog.refreshMessages(msg.arg1);
	}
}
