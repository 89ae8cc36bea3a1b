/*
 * Mirrors a row's seek bar in its period text on every change, whether from a drag or from
 * setProgress in the step buttons; the start and end of a drag need no handling.
 */
package com.lorsaren.market;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dragging an MA row's seek bar shows its value as the row's period.
 */
class KLineSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final JQuoteKLineAverage average;
	private final TextView periodText;

	KLineSeekBarListener(JQuoteKLineAverage average, TextView periodText) {
		this.average = average;
		this.periodText = periodText;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.periodText.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
