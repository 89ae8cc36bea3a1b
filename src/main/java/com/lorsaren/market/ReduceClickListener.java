/*
 * Reuses IncreaseClickListener, passing false as the fourth constructor argument; the decrement
 * and its lower bound come from the superclass.
 */
package com.lorsaren.market;

import android.widget.EditText;
import android.widget.SeekBar;

/**
 * "-" of the 多分钟/多日线 dialog: count minus one, down to 1.
 */
class ReduceClickListener extends IncreaseClickListener {
	ReduceClickListener(JQuoteKlineNorm norm, EditText countEdit, SeekBar seekBar) {
		super(norm, countEdit, seekBar, false);
	}
}
