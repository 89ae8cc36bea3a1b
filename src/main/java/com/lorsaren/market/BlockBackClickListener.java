/*
 * Calls finish without saveSelection, so changes to the order and the selection made in the list
 * are not stored.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * "返回" of the indicator list setup: closes it without saving.
 */
class BlockBackClickListener implements View.OnClickListener {
	private final JQuoteKLineNormSetup setup;

	BlockBackClickListener(JQuoteKLineNormSetup setup) {
		this.setup = setup;
	}

	@Override
	public void onClick(View v) {
		this.setup.finish();
	}
}
