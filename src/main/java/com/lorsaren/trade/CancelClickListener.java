/*
 * Cancel button of the login screen; all the work is left to JTradeLogin's exitLogin.
 */
package com.lorsaren.trade;

import android.view.View;

/** Leaves the login screen. */
final class CancelClickListener implements View.OnClickListener {

	private final JTradeLogin login;

	CancelClickListener(JTradeLogin login) {
		this.login = login;
	}

	@Override
	public void onClick(View view) {
		this.login.exitLogin();
	}
}
