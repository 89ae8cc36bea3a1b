/*
 * Passes each checkbox change to JQuoteKLineAverage.onCheckBoxChanged with the checkbox's view id,
 * the only thing it receives to identify the row.
 */
package com.lorsaren.market;

import android.widget.CompoundButton;

/**
 * An MA row's checkbox enables or disables that row's seek bar and step buttons.
 */
class KLineCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final JQuoteKLineAverage average;

	KLineCheckedListener(JQuoteKLineAverage average) {
		this.average = average;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		JQuoteKLineAverage.onCheckBoxChanged(this.average, isChecked, buttonView.getId());
	}
}
