/*
 * Dismisses the change-password dialog it was built with and leaves the password unchanged.
 */
package com.lorsaren.trade;

import android.app.Dialog;
import android.view.View;

/** Closes the change-password dialog. */
final class CancelPwdClickListener implements View.OnClickListener {

	private final Dialog dialog;

	CancelPwdClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
