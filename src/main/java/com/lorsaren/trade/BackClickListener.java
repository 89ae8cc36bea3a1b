/*
 * Cancels a login in progress. The market view's session stops logging in and its trade client
 * disconnects; then the tip is cleared, the inputs are enabled again and the back button gives way
 * to the login button.
 */
package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.market.JMarketView;

/** Aborts a running login: closes the trade connection and brings the login button back. */
final class BackClickListener implements View.OnClickListener {

	private final JTradeLogin login;

	BackClickListener(JTradeLogin login) {
		this.login = login;
	}

	@Override
	public void onClick(View view) {
		JMarketView.instance.session.loggingIn = false;
		JMarketView.instance.session.tradeClient.disconnect();
		this.login.tipText.setText("");
		this.login.enableInputs();
		this.login.backButton.setVisibility(View.GONE);
		this.login.loginButton.setVisibility(View.VISIBLE);
	}
}
