/*
 * Every touch on the view it is attached to calls FastTrade.hideKeyboard.
 */
package com.lorsaren.fasttrade;

/** A touch outside the inputs hides the keyboard. */
final class RootTouchListener implements android.view.View.OnTouchListener {

	private final FastTrade host;

	RootTouchListener(FastTrade host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
		FastTrade.hideKeyboard(this.host);
		// Returning false passes the touch on to normal handling, so taps there still work.
		return false;
	}
}
