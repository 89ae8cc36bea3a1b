/*
 * On each change, copies the new index into norm.cycleIndex, but only for norm.cycleWheel; other
 * wheels are ignored.
 */
package com.lorsaren.market;

/**
 * Keeps JQuoteKlineNorm.cycleIndex on the period wheel's current item.
 */
class WheelChangeListener implements OnWheelChangedListener {
	private final JQuoteKlineNorm norm;

	WheelChangeListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == this.norm.cycleWheel) {
			this.norm.cycleIndex = newValue;
		}
	}
}
