/*
 * Passes the tap to the host screen as handleMenuAction(2). The tapped view is ignored, so this
 * listener keeps no state of its own.
 */
package com.lorsaren.trade;


/** Bottom bar "转账": bank-futures transfer (needs right 602). */
final class Quote04ClickListener implements android.view.View.OnClickListener {

	private final QueryTranTable host;

	Quote04ClickListener(QueryTranTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.handleMenuAction(2);
	}
}
