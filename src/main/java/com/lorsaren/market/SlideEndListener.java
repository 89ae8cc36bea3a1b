/*
 * Waits for the quote view's slide animation to end, then hands the stored Runnable to
 * market.onSlideEnd; start and repeat events do nothing.
 */
package com.lorsaren.market;

import android.view.animation.Animation;

/** End of the quote view's slide animation: runs the page/contract switch. */
final class SlideEndListener implements Animation.AnimationListener {
	private final JMarketView market;
	private final Runnable action;

	SlideEndListener(JMarketView market, Runnable action) {
		this.market = market;
		this.action = action;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		market.onSlideEnd(action);
	}
}
