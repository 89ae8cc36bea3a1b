/*
 * Feeds every touch on a message page to the dialog's gesture detector, when one exists. Returning
 * false leaves the event unconsumed for the page view.
 */
package com.lorsaren.market;

import android.view.MotionEvent;
import android.view.View;

/** Touches on a message page go to the dialog's gesture detector (flings change the page). */
final class TouchListener implements View.OnTouchListener {
	private final JQuoteMessageDialog dialog;

	TouchListener(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (dialog.gestureDetector != null) {
			dialog.gestureDetector.onTouchEvent(event);
		}
		return false;
	}
}
