/*
 * Closes the MA settings screen, first cancelling the screen's repeat timer so no step messages
 * are posted after it is gone.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * "返回" of the MA settings: closes the screen without saving.
 */
class KLineBackClickListener implements View.OnClickListener {
	private final JQuoteKLineAverage average;

	KLineBackClickListener(JQuoteKLineAverage average) {
		this.average = average;
	}

	@Override
	public void onClick(View v) {
		if (this.average.refreshTimer != null) {
			this.average.refreshTimer.cancel();
		}
		this.average.finish();
	}
}
