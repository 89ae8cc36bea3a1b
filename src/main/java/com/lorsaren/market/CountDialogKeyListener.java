/*
 * Back-key handler for the count dialog that leaves every other key to the dialog.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the 多分钟/多日线 dialog like "取消"; other keys go to the dialog.
 */
class CountDialogKeyListener implements DialogInterface.OnKeyListener {
	private final JQuoteKlineNorm norm;

	CountDialogKeyListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Dismisses on key-up but consumes both down and up, so the dialog's own back handling
			// never runs and the key is not acted on twice.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dialog.dismiss();
			}
			return true;
		}
		return false;
	}
}
