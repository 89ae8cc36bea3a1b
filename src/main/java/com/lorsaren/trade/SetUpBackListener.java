/*
 * Starts the order screen, then finishes the settings screen, so the settings screen leaves the
 * back stack instead of staying beneath the order screen.
 */
package com.lorsaren.trade;

import android.view.View;

/** Back to the order screen, as the back key does. */
final class SetUpBackListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	SetUpBackListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		this.setUp.openActivity(JTradeOrder.class);
		this.setUp.finish();
	}
}
