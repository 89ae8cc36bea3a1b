/*
 * Runnable queued to run after the chart's slide-out animation; it only calls showNextContract on
 * the activity given at construction.
 */
package com.lorsaren.market;

/**
 * Run after the K-line chart slid out to the left (portrait swipe left): shows the next contract
 * of the list the chart came from.
 */
class NextContractAction implements Runnable {
	private final ChartQuoteView view;
	private final JMarketView activity;

	NextContractAction(ChartQuoteView view, JMarketView activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.showNextContract();
	}
}
