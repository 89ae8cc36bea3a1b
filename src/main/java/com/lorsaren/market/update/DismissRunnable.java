/*
 * Runnable that empties the container given at construction, taking the head view out of it. A
 * null container makes run do nothing.
 */
package com.lorsaren.market.update;

import android.view.ViewGroup;

/**
 * Run a moment after the panel is hidden: detaches the head view from the container that
 * showed it, so the view can be shown elsewhere again.
 */
final class DismissRunnable implements Runnable {

	private final TaxisPanelHolder owner;
	private final ViewGroup container;

	DismissRunnable(TaxisPanelHolder owner, ViewGroup container) {
		this.owner = owner;
		this.container = container;
	}

	@Override
	public final void run() {
		if (container != null) {
			// Removes every child, not only the head view.
			container.removeAllViews();
		}
	}
}
