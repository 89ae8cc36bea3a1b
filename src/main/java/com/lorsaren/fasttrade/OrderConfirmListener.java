/*
 * Positive button of FastTrade's order confirmation, calling placeOrder on its host a second time.
 */
package com.lorsaren.fasttrade;

/** Confirms FastTrade's order: it is placed again, this time sent. */
final class OrderConfirmListener implements android.content.DialogInterface.OnClickListener {

	private final FastTrade host;

	OrderConfirmListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// orderConfirmed is already set, so this call sends the order.
		FastTrade.placeOrder(this.host);
		// Reset right after the send, so the next order again goes through the confirmation
		// dialog.
		FastTrade.clearOrderConfirmed(this.host);
	}
}
