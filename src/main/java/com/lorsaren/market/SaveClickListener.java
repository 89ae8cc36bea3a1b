/*
 * Save handler of the self-select setup; saveChanges runs before closeSetup, so the changes are
 * stored before the screen closes.
 */
package com.lorsaren.market;

import android.view.View;

/** "保存" of the self-select setup: save the new order (unchecked rows deleted) and close. */
final class SaveClickListener implements View.OnClickListener {
	private final JQuoteSelTaxiSetup setup;

	SaveClickListener(JQuoteSelTaxiSetup setup) {
		this.setup = setup;
	}

	public void onClick(View v) {
		setup.saveChanges();
		setup.closeSetup();
	}
}
