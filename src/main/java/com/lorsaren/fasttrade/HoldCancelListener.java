/*
 * Negative button of the closing-order confirmation: it only dismisses the dialog, so nothing is
 * sent to the server.
 */
package com.lorsaren.fasttrade;

/** Drops the prepared closing order. */
final class HoldCancelListener implements android.content.DialogInterface.OnClickListener {

	private final FastTrade host;

	HoldCancelListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
