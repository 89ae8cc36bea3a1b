/*
 * Runs held-button steps on the UI thread. KLineStepLongClickListener posts messages from its
 * timer thread; this handler maps what 1..5 to that row's seek bar and period text and applies
 * KLineStepClickListener.step with arg1 as the mode. Any other what value is dropped.
 */
package com.lorsaren.market;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Applies the repeated steps of a held "+"/"-" button on the UI thread: what = row 1..5,
 * arg1 = mode (0 up, 1 down).
 */
class KLineHandler extends Handler {
	private final JQuoteKLineAverage average;

	KLineHandler(JQuoteKLineAverage average) {
		// Bound to the main looper, so the view changes happen on the UI thread whichever thread
		// builds the handler.
		super(Looper.getMainLooper());
		this.average = average;
	}

	@Override
	public void handleMessage(Message msg) {
		SeekBar seekBar;
		TextView periodText;
		switch (msg.what) {
		case 1:
			seekBar = this.average.seekBar1;
			periodText = this.average.ageText1;
			break;
		case 2:
			seekBar = this.average.seekBar2;
			periodText = this.average.ageText2;
			break;
		case 3:
			seekBar = this.average.seekBar3;
			periodText = this.average.ageText3;
			break;
		case 4:
			seekBar = this.average.seekBar4;
			periodText = this.average.ageText4;
			break;
		case 5:
			seekBar = this.average.seekBar5;
			periodText = this.average.ageText5;
			break;
		default:
			return;
		}
		KLineStepClickListener.step(seekBar, periodText, msg.arg1);
	}
}
