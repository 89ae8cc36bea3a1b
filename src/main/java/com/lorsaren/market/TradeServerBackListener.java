/*
 * Finishes the trade server page without changing the saved selection.
 */
package com.lorsaren.market;

import android.view.View;

/** "返回" of the trade server choice. */
final class TradeServerBackListener implements View.OnClickListener {
	private final TradeServerSelectPage page;

	TradeServerBackListener(TradeServerSelectPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.finish();
	}
}
