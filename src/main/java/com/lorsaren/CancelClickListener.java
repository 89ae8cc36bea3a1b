/*
 * Turns a cancel press into cancelLogin, whose static form the dialog and reset listeners call
 * too, so every way out of a login restores the same form state.
 */
package com.lorsaren;

import android.view.View;

/** Cancel button during login: drops the auth and quote connections, back to the login form. */
public class CancelClickListener implements View.OnClickListener {

	private final JMain main;

	public CancelClickListener(JMain main) {
		this.main = main;
	}

	public void onClick(View view) {
		cancelLogin(main);
	}

	/** Stops a running login and shows the login form again. */
	static void cancelLogin(JMain main) {
		main.autoLoginFailed = false;
		main.hideProgress();
		// dataManager and its links may not exist yet, so each is checked before it is stopped.
		if (main.dataManager != null) {
			if (main.dataManager.authLink != null) {
				main.dataManager.authLink.reset();
			}
			if (main.dataManager.connectionManager != null) {
				main.dataManager.connectionManager.disconnect();
			}
		}
		main.showLoginLayout();
		main.loginButton.setVisibility(View.VISIBLE);
		main.cancelButton.setVisibility(View.GONE);
	}
}
