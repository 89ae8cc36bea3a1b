/*
 * Opens ListViewTable with type 4, the same target as the order table's 查可撤 button and
 * JTradeOrder's btnTrade03.
 */
package com.lorsaren.trade;


/** Button 04 "查可撤" on the position table: shows the cancelable orders. */
final class CancelableOrdersListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	CancelableOrdersListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 4);
	}
}
