/*
 * Dialog button handler that dismisses the dialog, then calls JMarketView.exit with the flag fixed
 * at construction, so one class serves both the exit and the logout buttons.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** Confirmed exit (relogin false) or logout back to the login screen (relogin true). */
final class MarketExitListener implements DialogInterface.OnClickListener {
	private final JMarketView market;
	private final boolean relogin;

	MarketExitListener(JMarketView market, boolean relogin) {
		this.market = market;
		this.relogin = relogin;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		market.exit(relogin);
	}
}
