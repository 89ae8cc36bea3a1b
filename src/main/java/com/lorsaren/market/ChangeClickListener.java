/*
 * Chooses by the cycle wheel's current position between the count dialog and a notice.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * "修改": for 多分钟/多日线 opens the bar count dialog; for other periods explains the setting.
 */
class ChangeClickListener implements View.OnClickListener {
	private final JQuoteKlineNorm norm;

	ChangeClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public void onClick(View v) {
		int current = this.norm.cycleWheel.getCurrentItem();
		// Cycle ids 9 and 12 are turned into wheel positions through cycleIndexOf before being
		// compared with the wheel's current item.
		if (current == JQuoteKlineNorm.cycleIndexOf(9) || current == JQuoteKlineNorm.cycleIndexOf(12)) {
			JQuoteKlineNorm.showPeriodCountDialog(this.norm);
		} else {
			JQuoteKlineNorm.showNotice(this.norm);
		}
	}
}
