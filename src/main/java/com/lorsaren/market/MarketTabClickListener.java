/*
 * Forwards every bottom-tab click to JMarketView.onTabClick with the clicked view, so one listener
 * serves all tabs.
 */
package com.lorsaren.market;

import android.view.View;

/** Bottom tabs (quotebutton1..5) of the market screen. */
final class MarketTabClickListener implements View.OnClickListener {
	private final JMarketView market;

	MarketTabClickListener(JMarketView market) {
		this.market = market;
	}

	public void onClick(View v) {
		market.onTabClick(v);
	}
}
