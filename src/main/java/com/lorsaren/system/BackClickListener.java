/*
 * Closes the JQuoteSendMessage screen when the back button is tapped.
 */
package com.lorsaren.system;

import android.view.View;

/** "返回" of the registration screen. */
final class BackClickListener implements View.OnClickListener {

	private final JQuoteSendMessage activity;

	BackClickListener(JQuoteSendMessage activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
