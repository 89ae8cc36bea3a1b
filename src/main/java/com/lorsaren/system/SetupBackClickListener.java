/*
 * Back button of the settings screen. It finishes the screen and, when a market view with a quote
 * view exists, calls resume on that quote view so the quotes continue.
 */
package com.lorsaren.system;

import android.view.View;

import com.lorsaren.market.JMarketView;

/** "返回": closes the settings; the quote view runs again. */
final class SetupBackClickListener implements View.OnClickListener {

	private final JQuoteChildSetUp setup;

	SetupBackClickListener(JQuoteChildSetUp setup) {
		this.setup = setup;
	}

	public void onClick(View v) {
		setup.finish();
		if (JMarketView.instance != null && JMarketView.instance.quoteView != null) {
			JMarketView.instance.quoteView.resume();
		}
	}
}
