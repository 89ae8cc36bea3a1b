/*
 * Dismisses the dialog whose button was pressed; the click leaves FastTrade's state unchanged.
 */
package com.lorsaren.fasttrade;

/** Closes FastTrade's trade server message. */
final class MessageDismissListener implements android.content.DialogInterface.OnClickListener {

	private final FastTrade host;

	MessageDismissListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
