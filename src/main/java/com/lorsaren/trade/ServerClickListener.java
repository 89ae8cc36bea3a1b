/*
 * Forwards a tap to the login screen's openServerSelect. The listener holds nothing but that
 * screen.
 */
package com.lorsaren.trade;

import android.view.View;

/** Opens the trade server list. */
final class ServerClickListener implements View.OnClickListener {

	private final JTradeLogin login;

	ServerClickListener(JTradeLogin login) {
		this.login = login;
	}

	@Override
	public void onClick(View view) {
		this.login.openServerSelect();
	}
}
