/*
 * Holds a panel's root view together with the screen interface that shows it, and forwards a touch
 * listener to that root view when the view is a ViewListenerLayout. The constructor does not set
 * parentView, so it stays null unless a subclass assigns it.
 */
package com.lorsaren.market.update;

import android.view.View;

import com.lorsaren.ActivityInterface;

/**
 * Base of the plain panels: holds the panel's root view and the screen that shows it.
 * parentView is an optional container the panel can put itself into (show/hide).
 */
public class BasePanel {

	/** The panel's own root view. */
	protected View panelView;

	/** Container that hosts panelView, or null. */
	protected View parentView;

	/**
	 * Screen that shows the panel, used by subclasses.
	 */
	protected ActivityInterface activity;

	public BasePanel(View view, ActivityInterface activity) {
		this.panelView = view;
		this.activity = activity;
	}

	public View getView() {
		return panelView;
	}

	/**
	 * Hands the listener to the panel's root view when that view can report events.
	 */
	public void setListener(ViewListener listener) {
		// Only a ViewListenerLayout root can take the listener; with any other root view the
		// listener is dropped without notice.
		if (panelView instanceof com.lorsaren.widget.ViewListenerLayout) {
			((com.lorsaren.widget.ViewListenerLayout) panelView).setListener(listener);
		}
	}
}
