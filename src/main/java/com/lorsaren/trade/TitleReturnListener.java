package com.lorsaren.trade;

import android.view.View;

/** The title bar's return button leaves the login screen. */
final class TitleReturnListener implements View.OnClickListener {

	private final JTradeLogin login;

	TitleReturnListener(JTradeLogin login) {
		this.login = login;
	}

	@Override
	public void onClick(View view) {
		this.login.exitLogin();
	}
}
