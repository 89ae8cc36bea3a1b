/*
 * Focus listener of the name field, one of three handlers (with the watcher and the touch
 * listener) that set the clear icon's visibility.
 */
package com.lorsaren;

import android.view.View;

/** The clear icon of the name field shows only while the field has focus and text. */
public class LoginNameFocusListener implements View.OnFocusChangeListener {

	private final JMain main;

	public LoginNameFocusListener(JMain main) {
		this.main = main;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		boolean show = hasFocus && main.loginNameInput.getText().length() > 0;
		// INVISIBLE, not GONE, keeps the icon's space in the layout.
		main.deleteNameButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
