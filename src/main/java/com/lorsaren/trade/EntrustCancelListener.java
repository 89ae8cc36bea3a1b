/*
 * Hands the cancel work to ListViewTable's handleOrderAction, which the close-position button
 * shares.
 */
package com.lorsaren.trade;


/** Button 04 "撤单": cancels the ticked orders. */
final class EntrustCancelListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	EntrustCancelListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.handleOrderAction();
	}
}
