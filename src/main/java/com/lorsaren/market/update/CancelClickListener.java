/*
 * Closes the TaxisTableActivity that owns it when its cancel button is tapped.
 */
package com.lorsaren.market.update;

import android.view.View;

/**
 * Cancel button of the detail popup: closes it.
 */
final class CancelClickListener implements View.OnClickListener {

	private final TaxisTableActivity owner;

	CancelClickListener(TaxisTableActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.finish();
	}
}
