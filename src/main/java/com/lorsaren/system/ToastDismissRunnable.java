/*
 * Runs after the registration toast. If the screen is already finishing it does nothing; otherwise
 * it saves the phone result and closes the screen.
 */
package com.lorsaren.system;

/** After the "registered" toast: returns the phone number to the login screen and closes. */
final class ToastDismissRunnable implements Runnable {

	private final JQuoteSendMessage activity;

	ToastDismissRunnable(JQuoteSendMessage activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		activity.savePhoneResult();
		activity.finish();
	}
}
