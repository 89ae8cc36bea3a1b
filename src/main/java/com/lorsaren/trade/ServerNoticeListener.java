/*
 * Dialog button handler that only dismisses its dialog. It does nothing to the host dialog object.
 */
package com.lorsaren.trade;


/** Closes the trade server's notice (34851). */
final class ServerNoticeListener implements android.content.DialogInterface.OnClickListener {

	private final JDialog host;

	ServerNoticeListener(JDialog host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
