/*
 * Pager callback for the message dialog: OnViewChange records the page and hides the previous
 * arrow on page 0 and the next arrow on page count - 1; with count 3, page 2 hides next.
 */
package com.lorsaren.market;

import android.view.View;

import com.lorsaren.PageChangeListener;

/** Page of the message dialog's pager changed: remember it and show only the possible arrows. */
final class ScrollListener implements PageChangeListener {
	private final JQuoteMessageDialog dialog;

	ScrollListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void OnViewChange(int page) {
		dialog.pageIndex = page;
		dialog.prevButton.setVisibility(page > 0 ? View.VISIBLE : View.INVISIBLE);
		dialog.nextButton.setVisibility(page < dialog.count - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Taking a page out needs no action here.
	 */
	public void OnPageTakeOut() {
	}
}
