/*
 * Each run moves the focus one dot forward, wrapping to 0 after the last, then requests a redraw.
 */
package com.lorsaren.widget;

/**
 * Advances the focused dot of a HorizontalLoadingView and redraws it.
 */
final class LoadingRefreshRunnable implements Runnable {

	private final HorizontalLoadingView owner;

	LoadingRefreshRunnable(HorizontalLoadingView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// With count 0 the modulo would divide by zero, so the index stays where it is. For
		// example, count 3 cycles 0, 1, 2, 0.
		if (owner.count > 0) {
			owner.selectedIndex = (owner.selectedIndex + 1) % owner.count;
		}
		owner.invalidate();
	}
}
