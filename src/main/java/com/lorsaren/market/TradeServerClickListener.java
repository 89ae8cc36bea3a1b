/*
 * Passes the tapped row position to page.select, which ignores positions outside the server array.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/** Trade server row tapped. */
final class TradeServerClickListener implements AdapterView.OnItemClickListener {
	private final TradeServerSelectPage page;

	TradeServerClickListener(TradeServerSelectPage page) {
		this.page = page;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page.select(position);
	}
}
