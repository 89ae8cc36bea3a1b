/*
 * Handles one tap of an MA row's + or -, and supplies the step that KLineHandler reuses for held
 * buttons.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * "+"/"-" of an MA row: the period one up (mode 0) or down (mode 1), kept within 1..200.
 */
class KLineStepClickListener implements View.OnClickListener {
	private final JQuoteKLineAverage average;
	private final SeekBar seekBar;
	private final TextView periodText;
	private final int mode;

	KLineStepClickListener(JQuoteKLineAverage average, SeekBar seekBar, TextView periodText, int mode) {
		this.average = average;
		this.seekBar = seekBar;
		this.periodText = periodText;
		this.mode = mode;
	}

	/** Applies one step to a row: the text is parsed, falling back to the seek bar's value. */
	static void step(SeekBar seekBar, TextView periodText, int mode) {
		// The text is read rather than the bar, so a typed value counts. After adding or
		// subtracting one, the value is clamped to 1..the bar's max, or 200 if the max is not
		// positive. Example: text 200 with max 200 and mode 0 gives 201, clamped to 200.
		int value;
		try {
			value = Integer.parseInt(periodText.getText().toString().trim());
		} catch (NumberFormatException e) {
			value = seekBar.getProgress();
		}
		value += mode == 0 ? 1 : -1;
		int max = seekBar.getMax() > 0 ? seekBar.getMax() : 200;
		if (value < 1) {
			value = 1;
		}
		if (value > max) {
			value = max;
		}
		seekBar.setProgress(value);
		periodText.setText(String.valueOf(value));
	}

	@Override
	public void onClick(View v) {
		step(this.seekBar, this.periodText, this.mode);
	}
}
