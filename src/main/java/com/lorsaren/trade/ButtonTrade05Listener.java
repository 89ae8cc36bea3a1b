/*
 * Finishes the current table, then opens JTradeOrder, so the table leaves the back stack as the
 * order screen comes up.
 */
package com.lorsaren.trade;


/** Button 05 "返回": back to the order screen, as the back key does. */
final class ButtonTrade05Listener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	ButtonTrade05Listener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.finish();
		this.host.openActivity(JTradeOrder.class);
	}
}
