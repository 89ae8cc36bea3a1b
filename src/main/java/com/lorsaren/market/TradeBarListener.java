/*
 * Maps the chart trade bar's buttons onto the quote view. Self-select goes through handleAction
 * with 401, buy and sell go through fastTrade, warning opens the EWS page, and condition order
 * calls openConditionDeal(false). The View arguments are not used.
 */
package com.lorsaren.market;

import android.view.View;

import com.lorsaren.market.update.TradeActionListener;

/** The trade bar under the charts (TrendKlineButtonsHolder): its buttons do what the list's float bar does. */
final class TradeBarListener implements TradeActionListener {
	private final JMarketView market;

	TradeBarListener(JMarketView market) {
		this.market = market;
	}

	public void onSelfSelect() {
		market.quoteView.handleAction(market, 401);
	}

	public void onBuy(View v) {
		market.quoteView.fastTrade("fastBuy");
	}

	public void onSell(View v) {
		market.quoteView.fastTrade("fastSell");
	}

	public void onWarning(View v) {
		market.quoteView.showEwsPage();
	}

	public void onConditionOrder(View v) {
		market.quoteView.openConditionDeal(false);
	}
}
