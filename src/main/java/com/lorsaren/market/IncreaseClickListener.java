/*
 * One class serves both count buttons of the dialog. Up adds one, capped at the maximum; down
 * subtracts one but never goes below 1. The result is written to both the field and the seek bar.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * "+" of the 多分钟/多日线 dialog: count plus one, up to the period's maximum.
 */
class IncreaseClickListener implements View.OnClickListener {
	private final JQuoteKlineNorm norm;
	private final EditText countEdit;
	private final SeekBar seekBar;
	private final boolean up;

	IncreaseClickListener(JQuoteKlineNorm norm, EditText countEdit, SeekBar seekBar) {
		this(norm, countEdit, seekBar, true);
	}

	/** up false: "-" (ReduceClickListener). */
	IncreaseClickListener(JQuoteKlineNorm norm, EditText countEdit, SeekBar seekBar, boolean up) {
		this.norm = norm;
		this.countEdit = countEdit;
		this.seekBar = seekBar;
		this.up = up;
	}

	@Override
	public void onClick(View v) {
		int value = CountSeekBarListener.parseCount(this.countEdit.getText().toString());
		int max = this.norm.maxValue > 0 ? this.norm.maxValue : this.seekBar.getMax();
		// Text that is not a count resets to 1; e.g. with max 60, 60 up stays 60, 1 down stays 1,
		// and 75 down becomes 60.
		value = value < 0 ? 1 : this.up ? Math.min(value + 1, max) : Math.max(1, Math.min(value - 1, max));
		String text = String.valueOf(value);
		this.countEdit.setText(text);
		// Moves the cursor to the end of the new text.
		this.countEdit.setSelection(text.length());
		this.seekBar.setProgress(value);
	}
}
