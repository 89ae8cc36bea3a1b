/*
 * On a key press of menu or back, closes the funds menu popup if it is showing and returns true,
 * so the key does not also reach the screen. Every other key returns false.
 */
package com.lorsaren.trade;


/** Key handler of the funds screen's popup menu grid. */
final class FundsMenuKeyListener implements android.view.View.OnKeyListener {

	private final JTradeFunds host;

	FundsMenuKeyListener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public boolean onKey(android.view.View view, int keyCode, android.view.KeyEvent event) {
		// Menu and back close the popup menu.
		if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && (keyCode == android.view.KeyEvent.KEYCODE_MENU || keyCode == android.view.KeyEvent.KEYCODE_BACK)
				&& this.host.menuPopup != null && this.host.menuPopup.isShowing()) {
			this.host.menuPopup.dismiss();
			return true;
		}
		return false;
	}
}
