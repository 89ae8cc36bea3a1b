/*
 * Click handler that opens the TaxisTableActivity popup from the price header's right button.
 */
package com.lorsaren.market.update;

import android.view.View;

/**
 * Right button of the price header: opens the quote-detail popup (盘口明细).
 */
final class TrendKlineRightClickListener implements View.OnClickListener {

	private final TrendKlineHolder owner;

	TrendKlineRightClickListener(TrendKlineHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Without a screen interface there is nothing to open from, so the tap does nothing.
		if (owner.activity != null) {
			owner.activity.openActivity(TaxisTableActivity.class);
		}
	}
}
