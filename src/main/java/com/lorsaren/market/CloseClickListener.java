/*
 * Sends a synthetic back-key down event to the dialog's onKeyDown, so the close button takes the
 * same path as the hardware back key.
 */
package com.lorsaren.market;

import android.view.KeyEvent;
import android.view.View;

/** "关闭": closes the dialog like the back key. */
final class CloseClickListener implements View.OnClickListener {
	private final JQuoteMessageDialog dialog;

	CloseClickListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
