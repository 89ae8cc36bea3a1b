/*
 * Lets the menu and back keys close the settings screen's popup menu while it is showing.
 */
package com.lorsaren.system;

import android.view.KeyEvent;
import android.view.View;

/** Menu or back key on the menu grid: closes the menu. */
final class MenuGridKeyListener implements View.OnKeyListener {

	private final JQuoteChildSetUp setup;

	MenuGridKeyListener(JQuoteChildSetUp setup) {
		this.setup = setup;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts on key release only. It returns true only when it dismissed the popup, which leaves
		// every other key, and the key press itself, to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (setup.popupWindow != null && setup.popupWindow.isShowing()) {
				setup.popupWindow.dismiss();
				return true;
			}
		}
		return false;
	}
}
