/*
 * Finishing the funds screen reveals whichever screen lies below it.
 */
package com.lorsaren.trade;


/** Bottom bar "行情": back to the market view. */
final class FundsQuoteListener implements android.view.View.OnClickListener {

	private final JTradeFunds host;

	FundsQuoteListener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.finish();
	}
}
