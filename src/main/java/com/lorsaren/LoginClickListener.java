/*
 * Click handler that runs the form check and, only when the check passes, swaps login for cancel
 * and posts event 98 to the front screen.
 */
package com.lorsaren;

import android.view.View;

/** Login button: checks the input, saves it and starts the login (event 98). */
public class LoginClickListener implements View.OnClickListener {

	private final JMain main;

	public LoginClickListener(JMain main) {
		this.main = main;
	}

	public void onClick(View view) {
		main.hideKeyboard();
		// attemptLogin returns true when name or password is missing
		main.loginFailed = main.attemptLogin();
		if (!main.loginFailed) {
			main.autoLoginFailed = true;
			main.loginButton.setVisibility(View.GONE);
			main.cancelButton.setVisibility(View.VISIBLE);
			// The event is posted, not called, so it is handled after this click returns.
			ToastUtil.send(98);
		}
	}
}
