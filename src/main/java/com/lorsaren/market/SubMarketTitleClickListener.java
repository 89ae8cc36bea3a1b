/*
 * Hands the tapped title view itself to market.showSubMarkets.
 */
package com.lorsaren.market;

import android.view.View;

/** Title of the market screen: opens the sub-market dropdown. */
final class SubMarketTitleClickListener implements View.OnClickListener {
	private final JMarketView market;

	SubMarketTitleClickListener(JMarketView market) {
		this.market = market;
	}

	public void onClick(View v) {
		market.showSubMarkets(v);
	}
}
