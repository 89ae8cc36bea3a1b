/*
 * Keeps the count field in step with the seek bar, and its parseCount is also what
 * CountConfirmListener uses to read the field.
 */
package com.lorsaren.market;

import android.widget.EditText;
import android.widget.SeekBar;

/**
 * Dragging the seek bar of the 多分钟/多日线 dialog writes its value into the count field.
 */
class CountSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final JQuoteKlineNorm norm;
	private final EditText countEdit;

	CountSeekBarListener(JQuoteKlineNorm norm, EditText countEdit) {
		this.norm = norm;
		this.countEdit = countEdit;
	}

	/** The whole number in text, or -1 when it is empty or not a number. */
	static int parseCount(String text) {
		if (text == null) {
			return -1;
		}
		text = text.trim();
		// More than six characters is rejected, so Integer.parseInt never sees a value above
		// 999999 and cannot overflow.
		if (text.length() == 0 || text.length() > 6) {
			return -1;
		}
		for (int i = 0; i < text.length(); i++) {
			// Only ASCII digits pass; "-5" or "2.5" give -1.
			if (text.charAt(i) < '0' || text.charAt(i) > '9') {
				return -1;
			}
		}
		return Integer.parseInt(text);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user write the field; a programmatic setProgress leaves the typed text
		// alone.
		if (fromUser) {
			String text = String.valueOf(progress);
			this.countEdit.setText(text);
			this.countEdit.setSelection(text.length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
