/*
 * Back handler of the K-line settings: it only finishes the activity, so no wheel value is stored.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * "返回": closes the K-line settings without applying the wheels.
 */
class ReturnClickListener implements View.OnClickListener {
	private final JQuoteKlineNorm norm;

	ReturnClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public void onClick(View v) {
		this.norm.finish();
	}
}
