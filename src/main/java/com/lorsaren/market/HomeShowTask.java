/*
 * A posted runnable that puts the live market screen back into market mode. It does nothing while
 * there is no screen, quote view or session.
 */
package com.lorsaren.market;

/** Shows the home grid of the market screen (UI thread). */
final class HomeShowTask implements Runnable {
	public void run() {
		JMarketView market = JMarketView.instance;
		if (market != null && market.quoteView != null && market.quoteModel != null) {
			market.quoteView.enterMarketMode();
		}
	}
}
