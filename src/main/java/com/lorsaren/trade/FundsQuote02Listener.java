/*
 * Opens ListViewTable with type 1; the funds screen is not finished, so it stays below.
 */
package com.lorsaren.trade;


/** Bottom bar "持仓": the position table. */
final class FundsQuote02Listener implements android.view.View.OnClickListener {

	private final JTradeFunds host;

	FundsQuote02Listener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 1);
	}
}
