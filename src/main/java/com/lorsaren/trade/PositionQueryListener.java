/*
 * Opens ListViewTable again with 1 through the host's openActivity, so a single screen class shows
 * both the orders and the positions.
 */
package com.lorsaren.trade;


/** Button 02 "查持仓" on the order table: shows the positions. */
final class PositionQueryListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	PositionQueryListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 1);
	}
}
