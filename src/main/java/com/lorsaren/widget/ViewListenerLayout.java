/*
 * Touch events are offered to the listener twice. The first time is in onInterceptTouchEvent,
 * while they head for a child; the second is in onTouchEvent, when they reach the layout itself. A
 * true from the listener during interception makes Android send the rest of the gesture to this
 * layout's onTouchEvent, where the listener sees it again. With no listener set, the layout
 * behaves as a plain LinearLayout.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lorsaren.market.update.ViewListener;

/**
 * LinearLayout that shows the touch events reaching it to a ViewListener before its children get
 * them; when the listener takes a gesture (returns true) the rest of it goes to the listener only.
 */
public class ViewListenerLayout extends LinearLayout {

	private ViewListener listener;

	public ViewListenerLayout(Context context) {
		super(context);
	}

	public ViewListenerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener != null && listener.onViewTouch(this, ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null && listener.onViewTouch(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
