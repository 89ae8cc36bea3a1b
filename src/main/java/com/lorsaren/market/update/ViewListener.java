package com.lorsaren.market.update;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told about the touch events that reach a panel's root view (ViewListenerLayout) before its
 * children see them, e.g. so the host can turn a horizontal swipe into a page change.
 */
public interface ViewListener {

	/**
	 * @return true to take the gesture away from the children (the view then gets the rest
	 *         of it in onTouchEvent, which is passed here too)
	 */
	boolean onViewTouch(View view, MotionEvent event);
}
