/*
 * Only dismisses setUp.dialog; originalValues and savedMode keep their values, so nothing typed in
 * the editor is kept.
 */
package com.lorsaren.trade;

import android.view.View;

/** Closes the price-step editor without taking its value. */
final class PriceCancelListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	PriceCancelListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		this.setUp.dialog.dismiss();
	}
}
