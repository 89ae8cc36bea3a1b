/*
 * Dialog button handler: confirming only dismisses the dialog. The host screen's state is not
 * changed and no request is started.
 */
package com.lorsaren.trade;


/** Closes the trade server's message. */
final class ServerMessageOkListener implements android.content.DialogInterface.OnClickListener {

	private final QueryTranTable host;

	ServerMessageOkListener(QueryTranTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
