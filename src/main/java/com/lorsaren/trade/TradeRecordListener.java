package com.lorsaren.trade;


/** Button 02 "查持仓" on the fills table: shows the positions. */
final class TradeRecordListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	TradeRecordListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 1);
	}
}
