/*
 * Resets the indicator and period wheels of the K-line settings dialog to their default items when
 * clicked.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * "默认": puts the wheels back on the default indicator (440, 成交量) and period (10, 日线).
 */
class DefaultClickListener implements View.OnClickListener {
	private final JQuoteKlineNorm norm;

	DefaultClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public void onClick(View v) {
		this.norm.valueWheel.setCurrentItem(JQuoteKlineNorm.defaultIntervalIndex());
		this.norm.cycleWheel.setCurrentItem(JQuoteKlineNorm.cycleIndexOf(10));
		// cycleIndex is read back from the wheel so it matches the item the wheel actually shows.
		this.norm.cycleIndex = this.norm.cycleWheel.getCurrentItem();
	}
}
