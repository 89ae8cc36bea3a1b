package com.lorsaren.market;

import android.view.View;

/** "返回" of the self-select setup: leave without saving. */
final class BackClickListener2 implements View.OnClickListener {
	private final JQuoteSelTaxiSetup setup;

	BackClickListener2(JQuoteSelTaxiSetup setup) {
		this.setup = setup;
	}

	public void onClick(View v) {
		setup.closeSetup();
	}
}
