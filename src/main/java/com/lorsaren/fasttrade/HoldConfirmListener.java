/*
 * Positive button of the closing-order confirmation: passes its FastTrade host to sendCloseOrder
 * and does not dismiss the dialog itself.
 */
package com.lorsaren.fasttrade;

/** Sends the prepared closing order. */
final class HoldConfirmListener implements android.content.DialogInterface.OnClickListener {

	private final FastTrade host;

	HoldConfirmListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		FastTrade.sendCloseOrder(this.host);
	}
}
