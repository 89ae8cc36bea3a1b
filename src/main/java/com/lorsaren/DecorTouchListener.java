/*
 * Acts once per gesture, on ACTION_DOWN, through main.hideFocusedKeyboard.
 */
package com.lorsaren;

import android.view.MotionEvent;
import android.view.View;

/** A touch outside the inputs hides the keyboard. */
public class DecorTouchListener implements View.OnTouchListener {

	private final JMain main;

	public DecorTouchListener(JMain main) {
		this.main = main;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			main.hideFocusedKeyboard();
		}
		// False leaves the event unconsumed, so the touched view still handles it normally.
		return false;
	}
}
