/*
 * Click handler for a held login: clears suspended, cancels, then puts CancelClickListener back.
 */
package com.lorsaren;

import android.view.View;

/** Cancel button after event 3 (login held for a server choice): cancels and starts afresh. */
public class ResetClickListener implements View.OnClickListener {

	private final JMain main;

	public ResetClickListener(JMain main) {
		this.main = main;
	}

	public void onClick(View view) {
		main.suspended = false;
		CancelClickListener.cancelLogin(main);
		// Without this, later cancel presses would keep taking this reset path.
		main.cancelButton.setOnClickListener(new CancelClickListener(main));
	}
}
