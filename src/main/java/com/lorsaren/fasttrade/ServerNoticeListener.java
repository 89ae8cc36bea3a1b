/*
 * Dismisses the dialog whose button was pressed; the click changes nothing in FastTrade.
 */
package com.lorsaren.fasttrade;

/** Closes the trade server's notice (34852). */
final class ServerNoticeListener implements android.content.DialogInterface.OnClickListener {

	private final FastTrade host;

	ServerNoticeListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
