/*
 * Handles OK on the dialog shown after a password change. It dismisses the dialog, sets and saves
 * the flag to clear the stored password, drops the session flag and the trade connection, then
 * calls finishAndExit and starts JMain for a new login.
 */
package com.lorsaren.system;

import android.content.DialogInterface;
import android.content.Intent;

import com.app.quote.TradeSession;
import com.lorsaren.JMain;
import com.quarinex.settings.TradeConfig;

/** "密码修改成功，请重新登录": closes the session and all screens, then opens the login. */
final class PasswordChangedClickListener implements DialogInterface.OnClickListener {

	private final JQuoteChildSetUp setup;

	PasswordChangedClickListener(JQuoteChildSetUp setup) {
		this.setup = setup;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// the saved password is the old one
		TradeConfig.getSessionState().prefs.clearPassword = true;
		TradeConfig.getSessionState().prefs.save();
		JMain.sessionActive = false;
		// The session instance and its connection manager may each be absent, which is why both
		// are checked before disconnecting.
		if (TradeSession.instance != null && TradeSession.instance.connectionManager != null) {
			TradeSession.instance.connectionManager.disconnect();
		}
		setup.finishAndExit();
		setup.startActivity(new Intent(setup, JMain.class));
	}
}
