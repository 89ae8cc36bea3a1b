/*
 * Goes through onMenuItem with item 2, so the bar button and the menu entry share one transfer
 * path and its right check.
 */
package com.lorsaren.trade;


/** Bottom bar "转账": bank-futures transfer (needs right 602). */
final class FundsQuote04Listener implements android.view.View.OnClickListener {

	private final JTradeFunds host;

	FundsQuote04Listener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.onMenuItem(2);
	}
}
