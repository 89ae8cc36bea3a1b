/*
 * Hands every back press to JQuoteMC.handleBack; the listener keeps no state of its own.
 */
package com.lorsaren.market;

import android.view.View;

/** "返回" of the message centre: detail back to the list, list closes the screen. */
final class BackClickListener implements View.OnClickListener {
	private final JQuoteMC page;

	BackClickListener(JQuoteMC page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.handleBack();
	}
}
