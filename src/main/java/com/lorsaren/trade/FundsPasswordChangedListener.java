/*
 * Opens JTradeLogin with the funds screen's messageText and -100, the same call JTradeOrder makes
 * when code 34849 arrives.
 */
package com.lorsaren.trade;


/** After a password change the trade login opens again. */
final class FundsPasswordChangedListener implements android.content.DialogInterface.OnClickListener {

	private final JTradeFunds host;

	FundsPasswordChangedListener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		this.host.openActivity(JTradeLogin.class, "", this.host.messageText, -100);
	}
}
