/*
 * Zeroes the counters through JQuoteGprs's static clearStats, so the reset acts on class-wide
 * counters rather than on one screen instance.
 */
package com.lorsaren.system;

import android.view.View;

/** "清零": zeroes the traffic counters (the screen refreshes on event 38). */
final class GprsClearClickListener implements View.OnClickListener {

	private final JQuoteGprs gprs;

	GprsClearClickListener(JQuoteGprs gprs) {
		this.gprs = gprs;
	}

	public void onClick(View v) {
		JQuoteGprs.clearStats();
	}
}
