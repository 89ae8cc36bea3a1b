/*
 * When a scroll of norm.cycleWheel ends, copies its current item into norm.cycleIndex. Scroll
 * starts and other wheels are ignored.
 */
package com.lorsaren.market;

/**
 * When the period wheel comes to rest, records its item in JQuoteKlineNorm.cycleIndex.
 */
class WheelScrollListener implements OnWheelScrollListener {
	private final JQuoteKlineNorm norm;

	WheelScrollListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel == this.norm.cycleWheel) {
			this.norm.cycleIndex = wheel.getCurrentItem();
		}
	}
}
