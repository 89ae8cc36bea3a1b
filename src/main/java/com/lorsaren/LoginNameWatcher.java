/*
 * Text watcher of the name field; only afterTextChanged acts, so the icon follows every edit,
 * including setText from code.
 */
package com.lorsaren;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear icon of the name field while it holds text and has focus. */
public class LoginNameWatcher implements TextWatcher {

	private final JMain main;

	public LoginNameWatcher(JMain main) {
		this.main = main;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Requiring focus means text set while the field is unfocused leaves the icon hidden; an
		// empty field hides it either way.
		boolean show = s.length() > 0 && main.loginNameInput.hasFocus();
		main.deleteNameButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
