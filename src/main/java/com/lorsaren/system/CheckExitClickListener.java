/*
 * Closes the check screen when the exit button is tapped.
 */
package com.lorsaren.system;

import android.view.View;

/** "退出": closes the check screen. */
final class CheckExitClickListener implements View.OnClickListener {

	private final CheckActivity activity;

	CheckExitClickListener(CheckActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
