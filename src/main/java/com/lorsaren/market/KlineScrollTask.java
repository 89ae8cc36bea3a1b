/*
 * Runnable posted to the main handler; each run scrolls the K-line one button step, and does
 * nothing while klineView is null.
 */
package com.lorsaren.market;

/** One scroll step of the K-line while its arrow button is held (UI thread). */
final class KlineScrollTask implements Runnable {
	private final JViewQuote view;

	KlineScrollTask(JViewQuote view) {
		this.view = view;
	}

	public void run() {
		if (view.klineView != null) {
			view.klineView.scrollByButton();
		}
	}
}
