/*
 * Touch listener of the name field that updates the clear icon when a touch ends, judging from the
 * text length alone.
 */
package com.lorsaren;

import android.view.MotionEvent;
import android.view.View;

/** Touching the name field shows its clear icon when there is a name. */
public class LoginNameTouchListener implements View.OnTouchListener {

	private final JMain main;

	public LoginNameTouchListener(JMain main) {
		this.main = main;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean hasText = main.loginNameInput.getText().length() > 0;
			main.deleteNameButton.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
		}
		// False lets the field handle the touch itself, so it still gets focus and its cursor.
		return false;
	}
}
