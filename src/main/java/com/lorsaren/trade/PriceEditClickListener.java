/*
 * Works through the shared valueEdit field of JTradeSetUp, which must already hold the editor
 * field when a tap arrives.
 */
package com.lorsaren.trade;

import android.view.View;

/** Tapping the price-step field selects its text, so typing replaces it. */
final class PriceEditClickListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	PriceEditClickListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		this.setUp.valueEdit.selectAll();
	}
}
