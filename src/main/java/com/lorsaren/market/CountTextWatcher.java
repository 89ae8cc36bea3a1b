/*
 * Keeps the count dialog's seek bar in step with its text field. After each edit the text is
 * parsed, and a valid count moves the bar, capped at the period maximum.
 */
package com.lorsaren.market;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * Typing a count in the 多分钟/多日线 dialog moves its seek bar along (values above the
 * maximum put it at the end).
 */
class CountTextWatcher implements TextWatcher {
	private final JQuoteKlineNorm norm;
	private final EditText countEdit;
	private final SeekBar seekBar;

	CountTextWatcher(JQuoteKlineNorm norm, EditText countEdit, SeekBar seekBar) {
		this.norm = norm;
		this.countEdit = countEdit;
		this.seekBar = seekBar;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A negative result from parseCount means the text is not a count, and the bar stays where
		// it is.
		int value = CountSeekBarListener.parseCount(s.toString());
		if (value < 0) {
			return;
		}
		// A positive norm.maxValue takes precedence over the bar's own maximum; e.g. maxValue 0
		// with getMax 60 turns a typed 75 into 60.
		int max = this.norm.maxValue > 0 ? this.norm.maxValue : this.seekBar.getMax();
		if (value > max) {
			value = max;
		}
		// setProgress is skipped when the bar already shows the value, so an unchanged count
		// causes no bar update.
		if (this.seekBar.getProgress() != value) {
			this.seekBar.setProgress(value);
		}
	}
}
