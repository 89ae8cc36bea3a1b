/*
 * Touch listener of the password field that acts on ACTION_UP only.
 */
package com.lorsaren;

import android.view.MotionEvent;
import android.view.View;

/** Touching the password field hides the clear icon of the name field. */
public class PwdTouchListener implements View.OnTouchListener {

	private final JMain main;

	public PwdTouchListener(JMain main) {
		this.main = main;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			main.deleteNameButton.setVisibility(View.INVISIBLE);
		}
		// False so the password field still receives the touch and takes focus.
		return false;
	}
}
