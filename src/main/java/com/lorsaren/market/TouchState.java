/*
 * Holds the points of the current quote-view gesture and its velocity tracker. The tracker is
 * obtained on first use, and reset clears it for reuse rather than releasing it.
 */
package com.lorsaren.market;

import android.view.VelocityTracker;

/** Touch points of the current gesture on the quote view (shared with the page painters). */
public final class TouchState {
	public float downX;
	public float downY;
	public float moveX;
	public float moveY;
	public int action;
	public int maxFlingVelocity;
	private VelocityTracker velocityTracker;

	public VelocityTracker getVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		return velocityTracker;
	}

	/**
	 * Direction of the move from (downX, downY) to (moveX, moveY), within a cone of
	 * coneDegrees: -1 horizontal (within coneDegrees/2 of the x axis), 1 vertical (within
	 * coneDegrees/2 of the y axis), 0 neither or no move.
	 */
	public int getDirection(double coneDegrees) {
		// Absolute deltas keep the angle between 0 and 90 degrees. Example with a 30-degree cone:
		// dx 100 and dy 10 give about 5.7 degrees, which is horizontal (-1). dx 30 and dy 10 give
		// about 18.4 degrees, which is neither (0).
		double dx = Math.abs(moveX - downX);
		double dy = Math.abs(moveY - downY);
		if (dx == 0.0D && dy == 0.0D) {
			return 0;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		double half = coneDegrees / 2.0D;
		// With a cone wider than 90 degrees the two ranges overlap, and horizontal wins because it
		// is tested first.
		if (angle <= half) {
			return -1;
		}
		if (angle >= 90.0D - half) {
			return 1;
		}
		return 0;
	}

	/** Gesture ended: forget its points and velocity. */
	public void reset() {
		downX = 0.0F;
		downY = 0.0F;
		moveX = 0.0F;
		moveY = 0.0F;
		action = 0;
		if (velocityTracker != null) {
			velocityTracker.clear();
		}
	}
}
