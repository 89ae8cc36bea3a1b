/*
 * Confirm button of JQuoteSystemState, which does the same as its back button: it finishes the
 * screen and stores nothing.
 */
package com.lorsaren.system;

import android.view.View;

/** "确定" of the system information screen: closes it. */
final class GroupOkClickListener implements View.OnClickListener {

	private final JQuoteSystemState state;

	GroupOkClickListener(JQuoteSystemState state) {
		this.state = state;
	}

	public void onClick(View v) {
		state.finish();
	}
}
