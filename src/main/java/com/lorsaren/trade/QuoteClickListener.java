/*
 * Finishes the host activity, so Android returns the user to the screen below it in the back
 * stack.
 */
package com.lorsaren.trade;


/** Bottom bar "行情": back to the market view. */
final class QuoteClickListener implements android.view.View.OnClickListener {

	private final QueryTranTable host;

	QuoteClickListener(QueryTranTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.finish();
	}
}
