/*
 * Callbacks a WheelView calls around a scroll, each given the wheel so one listener can serve
 * several wheels.
 */
package com.lorsaren.market;

/**
 * Told when a WheelView starts and stops scrolling (after the snap to an item).
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
