package com.lorsaren.trade;


/** Button 04 "查可撤" on the fills table: shows the cancelable orders. */
final class TradeRecordCancelListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	TradeRecordCancelListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 4);
	}
}
