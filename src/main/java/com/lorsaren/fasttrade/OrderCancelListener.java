/*
 * Resets FastTrade's confirmation state through clearOrderConfirmed, then dismisses the dialog; no
 * order is placed on this path.
 */
package com.lorsaren.fasttrade;

/** Drops FastTrade's order; the next one asks again. */
final class OrderCancelListener implements android.content.DialogInterface.OnClickListener {

	private final FastTrade host;

	OrderCancelListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		FastTrade.clearOrderConfirmed(this.host);
		dialog.dismiss();
	}
}
