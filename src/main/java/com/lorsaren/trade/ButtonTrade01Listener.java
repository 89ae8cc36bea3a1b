/*
 * Opens JTradeOrder from a table screen through openActivity with two empty strings and -1, the
 * same arguments as the funds bar's order button.
 */
package com.lorsaren.trade;


/** Button 01 "委托": the order screen. */
final class ButtonTrade01Listener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	ButtonTrade01Listener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(JTradeOrder.class, "", "", -1);
	}
}
