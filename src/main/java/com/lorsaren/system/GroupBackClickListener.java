/*
 * Back button of JQuoteSystemState; finishing it returns to whichever screen started it.
 */
package com.lorsaren.system;

import android.view.View;

/** "返回" of the system information screen. */
final class GroupBackClickListener implements View.OnClickListener {

	private final JQuoteSystemState state;

	GroupBackClickListener(JQuoteSystemState state) {
		this.state = state;
	}

	public void onClick(View v) {
		state.finish();
	}
}
