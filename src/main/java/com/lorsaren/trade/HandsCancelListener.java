/*
 * Dismisses the JTradeSetUp dialog, leaving originalValues and the row as they were.
 */
package com.lorsaren.trade;

import android.view.View;

/** Closes the default-hands editor without taking its value. */
final class HandsCancelListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	HandsCancelListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		this.setUp.dialog.dismiss();
	}
}
