/*
 * Click handler for the cancel button during the quote login; after cancelling it reinstalls
 * CancelClickListener for the next login.
 */
package com.lorsaren;

import android.view.View;

/** Cancel button while the quote login runs (after event 49): stops it, back to the login form. */
public class ServiceResetListener implements View.OnClickListener {

	private final JMain main;

	public ServiceResetListener(JMain main) {
		this.main = main;
	}

	public void onClick(View view) {
		CancelClickListener.cancelLogin(main);
		main.cancelButton.setOnClickListener(new CancelClickListener(main));
	}
}
