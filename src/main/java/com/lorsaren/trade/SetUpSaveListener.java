/*
 * Stores the edits through JTradeSetUp.saveSettings. Only when that returns true are the screen's
 * value arrays and mode flags updated here.
 */
package com.lorsaren.trade;

import android.view.View;

/** Saves the settings; after a real change the values just saved become the compared ones. */
final class SetUpSaveListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	SetUpSaveListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		if (JTradeSetUp.saveSettings(this.setUp)) {
			// clone gives currentValues its own array, so a later edit in one array does not show
			// in the other.
			this.setUp.currentValues = this.setUp.originalValues.clone();
			this.setUp.originalMode = this.setUp.savedMode;
		}
	}
}
