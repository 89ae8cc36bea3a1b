package com.lorsaren.market;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * "-" of the 多分钟/多日线 dialog: count minus one, down to 1.
 */
class ReduceClickListener implements View.OnClickListener {
	private final JQuoteKlineNorm norm;
	private final EditText countEdit;
	private final SeekBar seekBar;

	ReduceClickListener(JQuoteKlineNorm norm, EditText countEdit, SeekBar seekBar) {
		this.norm = norm;
		this.countEdit = countEdit;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(View v) {
		int value = CountSeekBarListener.parseCount(this.countEdit.getText().toString());
		int max = this.norm.maxValue > 0 ? this.norm.maxValue : this.seekBar.getMax();
		value = value < 0 ? 1 : Math.max(1, Math.min(value - 1, max));
		String text = String.valueOf(value);
		this.countEdit.setText(text);
		this.countEdit.setSelection(text.length());
		this.seekBar.setProgress(value);
	}
}
