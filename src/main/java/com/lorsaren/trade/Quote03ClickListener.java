/*
 * Opens the JTradeFunds activity with argument 5 through the host's openActivity. The tapped view
 * plays no part.
 */
package com.lorsaren.trade;


/** Bottom bar "资金": the funds screen. */
final class Quote03ClickListener implements android.view.View.OnClickListener {

	private final QueryTranTable host;

	Quote03ClickListener(QueryTranTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(JTradeFunds.class, 5);
	}
}
