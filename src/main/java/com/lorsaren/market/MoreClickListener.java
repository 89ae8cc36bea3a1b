/*
 * Opens either the warning screen or the message centre through the dialog's openActivity, chosen
 * by whether the dialog's warning tab is checked.
 */
package com.lorsaren.market;

import android.view.View;

/** "更多": the message centre (info tab) or the warning screen (warning tab); the dialog closes. */
final class MoreClickListener implements View.OnClickListener {
	private final JQuoteMessageDialog dialog;

	MoreClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (dialog.warnTab.isChecked()) {
			dialog.openActivity(JQuoteEWS.class, "", "", 0);
		} else {
			dialog.openActivity(JQuoteMC.class, "", "", 424);
		}
	}
}
