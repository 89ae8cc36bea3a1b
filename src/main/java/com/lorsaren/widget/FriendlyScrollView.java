/*
 * The ScrollView takes over a touch stream only when the drag is vertical. The down point is
 * stored, and each move compares its horizontal and vertical distance from it. When the sideways
 * travel is larger, interception is refused and the children keep the events; otherwise
 * ScrollView's normal logic decides. gestureDetector sees every event offered here first, whatever
 * the outcome.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that scrolls only on vertical drags and leaves horizontal swipes to the page
 * switcher around it; the events its children get are shown to gestureDetector as well, so a
 * fling over the content is still seen by the host.
 */
public class FriendlyScrollView extends ScrollView {

	/** Set by the host; told about the events passing to the children. */
	public GestureDetector gestureDetector;

	/**
	 * Where the current gesture started. These are set on ACTION_DOWN and compared against every
	 * later move.
	 */
	private float downX;
	private float downY;

	public FriendlyScrollView(Context context) {
		super(context);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		// The mask drops the pointer-index bits, so down and move actions still match these cases
		// during multi-touch.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly horizontal move is not a scroll: the children (and the host) keep it.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				// Example: a move 30 px right and 10 px down is horizontal (30 > 10), so false is
				// returned. An exact diagonal falls through to super.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
