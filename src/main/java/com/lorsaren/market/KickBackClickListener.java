/*
 * Passes the click straight to the screen's finishAndExit; the screen reference is held only for
 * that call.
 */
package com.lorsaren.market;

import android.view.View;

/** "确定" of the kick-out screen: the account logged in elsewhere, so the app closes. */
final class KickBackClickListener implements View.OnClickListener {
	private final JQuoteKick page;

	KickBackClickListener(JQuoteKick page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.finishAndExit();
	}
}
