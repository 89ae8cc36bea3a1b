/*
 * Hands the save click to the static JQuoteKLineAverage.saveSettings with the screen it was built
 * for.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * "保存" of the MA settings: validates and stores the five rows.
 */
class KLineSaveClickListener implements View.OnClickListener {
	private final JQuoteKLineAverage average;

	KLineSaveClickListener(JQuoteKLineAverage average) {
		this.average = average;
	}

	@Override
	public void onClick(View v) {
		JQuoteKLineAverage.saveSettings(this.average);
	}
}
