/*
 * Opens the ListViewTable activity with argument 1 through the host's openActivity. The tapped
 * view plays no part.
 */
package com.lorsaren.trade;


/** Bottom bar "持仓": the position table. */
final class Quote02ClickListener implements android.view.View.OnClickListener {

	private final QueryTranTable host;

	Quote02ClickListener(QueryTranTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.openActivity(ListViewTable.class, 1);
	}
}
