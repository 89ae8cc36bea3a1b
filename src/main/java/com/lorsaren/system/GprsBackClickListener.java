/*
 * Back button of the traffic screen, which finishes JQuoteGprs and resets nothing.
 */
package com.lorsaren.system;

import android.view.View;

/** "返回" of the traffic screen. */
final class GprsBackClickListener implements View.OnClickListener {

	private final JQuoteGprs gprs;

	GprsBackClickListener(JQuoteGprs gprs) {
		this.gprs = gprs;
	}

	public void onClick(View v) {
		gprs.finish();
	}
}
