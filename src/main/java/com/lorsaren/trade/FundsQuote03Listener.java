/*
 * Opens a new JTradeFunds with type 5, the type JTradeOrder's menu also uses for 查资金.
 */
package com.lorsaren.trade;


/** Bottom bar "资金": queries the funds again. */
final class FundsQuote03Listener implements android.view.View.OnClickListener {

	private final JTradeFunds host;

	FundsQuote03Listener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(JTradeFunds.class, 5);
	}
}
