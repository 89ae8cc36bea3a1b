/*
 * Turns horizontal flings on the message dialog into page steps: a fling to the left shows
 * pageIndex + 1, and a fling to the right shows pageIndex - 1.
 */
package com.lorsaren.market;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A sideways fling on a message page shows the next (to the left) or previous message. */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final float MIN_DISTANCE = 80.0F;
	private final JQuoteMessageDialog dialog;

	GestureListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// Flings that move less than 80 px sideways, or more vertically than sideways, are
		// ignored; e.g. dx -120 with dy 40 shows pageIndex + 1.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		dialog.showMessagePage(dx < 0 ? dialog.pageIndex + 1 : dialog.pageIndex - 1);
		return true;
	}
}
