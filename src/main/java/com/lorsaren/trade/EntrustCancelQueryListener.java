/*
 * Opens ListViewTable with type 1, the position table that JTradeOrder's btnTrade01 and the funds
 * bar also open.
 */
package com.lorsaren.trade;


/** Button 02 "查持仓" on the cancel table: shows the positions. */
final class EntrustCancelQueryListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	EntrustCancelQueryListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 1);
	}
}
