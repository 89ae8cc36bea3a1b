/*
 * Opens another ListViewTable with type 2; one table class serves the query screens, and the type
 * passed picks which one.
 */
package com.lorsaren.trade;


/** Button 03 "查委托": shows the orders. */
final class ButtonTrade03Listener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	ButtonTrade03Listener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 2);
	}
}
