/*
 * Dialog button handler that only dismisses the dialog. This listener itself starts no request and
 * changes no table state.
 */
package com.lorsaren.trade;


/** Closes the trade server's notice (34852); the table is then reloaded by handleResult. */
final class ServerNoticeOkListener implements android.content.DialogInterface.OnClickListener {

	private final ListViewTable host;

	ServerNoticeOkListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
