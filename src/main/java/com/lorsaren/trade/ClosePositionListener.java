/*
 * Leaves the closing to ListViewTable's handleOrderAction, the same method EntrustCancelListener
 * calls, so both buttons share one action of the table.
 */
package com.lorsaren.trade;


/** Button 02 "平仓": closes the selected position through the order screen. */
final class ClosePositionListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	ClosePositionListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.handleOrderAction();
	}
}
