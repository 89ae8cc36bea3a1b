/*
 * A posted runnable that opens the float bar only when view.handleTouchSwipe() returns true.
 */
package com.lorsaren.market;

/** Long press on a list row held still: select the row and open the float bar (UI thread). */
final class FloatBarTask implements Runnable {
	private final JViewQuote view;

	FloatBarTask(JViewQuote view) {
		this.view = view;
	}

	public void run() {
		if (view.handleTouchSwipe()) {
			view.showFloatBar();
		}
	}
}
