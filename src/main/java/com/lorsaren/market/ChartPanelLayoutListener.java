/*
 * Any layout change of the view this is attached to calls JViewQuote.onSizeChanged.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * The page area laid out (the chart panel with header and trade buttons, and the page dots, shown or
 * grown): the charts under them are laid out again for their heights.
 */
final class ChartPanelLayoutListener implements View.OnLayoutChangeListener {
	private final JViewQuote view;

	ChartPanelLayoutListener(JViewQuote view) {
		this.view = view;
	}

	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Passes the current size as both the new and the old size, so JViewQuote lays out its
		// charts again without a real resize.
		view.onSizeChanged(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
	}
}
