package com.lorsaren;

/**
 * Told by ScrollViewGroup when it settles on a page and when the user drags past the
 * last page.
 */
public interface PageChangeListener {

	/** The group settled on the given page (0-based). */
	void OnViewChange(int page);

	/** The user dragged past the last page. */
	void OnPageTakeOut();
}
