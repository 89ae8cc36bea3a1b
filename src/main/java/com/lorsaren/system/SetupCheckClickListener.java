/*
 * Starts CheckActivity over the settings screen without finishing the settings, so back returns to
 * them.
 */
package com.lorsaren.system;

import android.content.Intent;
import android.view.View;

/** The hidden check button: opens the self-check screen. */
final class SetupCheckClickListener implements View.OnClickListener {

	private final JQuoteChildSetUp setup;

	SetupCheckClickListener(JQuoteChildSetUp setup) {
		this.setup = setup;
	}

	public void onClick(View v) {
		setup.startActivity(new Intent(setup, CheckActivity.class));
	}
}
