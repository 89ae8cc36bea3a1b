/*
 * Opens JTradeOrder with empty strings and -1, the same arguments as the table screen's order
 * button.
 */
package com.lorsaren.trade;


/** Bottom bar "委托": the order screen. */
final class FundsQuote01Listener implements android.view.View.OnClickListener {

	private final JTradeFunds host;

	FundsQuote01Listener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(JTradeOrder.class, "", "", -1);
	}
}
