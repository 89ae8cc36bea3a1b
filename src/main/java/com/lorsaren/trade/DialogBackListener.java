/*
 * Reject button, which hands the JDialog to its static reject method to carry out the refusal.
 */
package com.lorsaren.trade;


/** Reject button of the risk / settlement dialog. */
final class DialogBackListener implements android.view.View.OnClickListener {

	private final JDialog host;

	DialogBackListener(JDialog host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		JDialog.reject(this.host);
	}
}
