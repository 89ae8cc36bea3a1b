/*
 * Starts the repeat for a held + or -. Any running timer on the screen is cancelled and replaced,
 * so only one repeats at a time. The task runs off the UI thread, so it only checks the button and
 * bar state and posts messages to uiHandler. It stops itself once the button is released or the
 * row's bar is disabled.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holding "+"/"-" of an MA row repeats the step: after longDelay, every shortDelay ms a message
 * (what = row 1..5, arg1 = mode) goes to the screen's KLineHandler, until the button is let go.
 */
class KLineStepLongClickListener implements View.OnLongClickListener {
	private final JQuoteKLineAverage average;
	private final SeekBar seekBar;
	private final int mode;
	private final int row;

	KLineStepLongClickListener(JQuoteKLineAverage average, SeekBar seekBar, int mode, int row) {
		this.average = average;
		this.seekBar = seekBar;
		this.mode = mode;
		this.row = row;
	}

	@Override
	public boolean onLongClick(final View v) {
		if (this.average.refreshTimer != null) {
			this.average.refreshTimer.cancel();
		}
		final Timer timer = new Timer();
		this.average.refreshTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!v.isPressed() || !seekBar.isEnabled()) {
					timer.cancel();
					return;
				}
				average.uiHandler.obtainMessage(row, mode, 0).sendToTarget();
			}
		}, this.average.longDelay, this.average.shortDelay);
		// Returning true consumes the long press, so no single click follows when the button is
		// released.
		return true;
	}
}
