/*
 * Runnable queued after the minute chart's slide-out; it goes through the static
 * JMarketView.instance and does nothing when no market screen exists.
 */
package com.lorsaren.market;

/**
 * Run after the minute chart slid out to the right (portrait swipe right): shows the previous
 * contract of the list the chart came from.
 */
class PreviousContractAction implements Runnable {
	private final TimeQuoteView view;

	PreviousContractAction(TimeQuoteView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (JMarketView.instance != null) {
			JMarketView.instance.showPreviousContract();
		}
	}
}
