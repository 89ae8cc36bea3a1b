/*
 * Back handler that calls closeSetup without saveChanges first, unlike the save button.
 */
package com.lorsaren.market;

import android.view.View;

/** "返回" of the self-select setup: leave without saving. */
final class SelfSelectBackClickListener implements View.OnClickListener {
	private final JQuoteSelTaxiSetup setup;

	SelfSelectBackClickListener(JQuoteSelTaxiSetup setup) {
		this.setup = setup;
	}

	public void onClick(View v) {
		setup.closeSetup();
	}
}
