/*
 * Opens the order activity through the host's openActivity, passing two empty texts and -1 as its
 * extra arguments.
 */
package com.lorsaren.trade;


/** Bottom bar "委托": the order screen. */
final class Quote01ClickListener implements android.view.View.OnClickListener {

	private final QueryTranTable host;

	Quote01ClickListener(QueryTranTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(JTradeOrder.class, "", "", -1);
	}
}
