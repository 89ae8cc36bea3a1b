/*
 * Runnable whose run invalidates the quote view, so Android calls its onDraw on a later frame.
 */
package com.lorsaren.market;

/** Redraws the quote view (posted by scheduleRedraw on the view's thread). */
final class RedrawTask implements Runnable {
	private final JViewQuote view;

	RedrawTask(JViewQuote view) {
		this.view = view;
	}

	public void run() {
		view.invalidate();
	}
}
