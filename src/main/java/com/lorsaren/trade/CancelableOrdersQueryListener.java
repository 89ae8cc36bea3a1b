/*
 * Opens the table of type 4 from the order table. Apart from its place, it matches
 * CancelableOrdersListener.
 */
package com.lorsaren.trade;


/** Button 04 "查可撤" on the order table: shows the cancelable orders. */
final class CancelableOrdersQueryListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	CancelableOrdersQueryListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 4);
	}
}
