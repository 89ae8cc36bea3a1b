/*
 * Dialog button handler that makes the same screen changes as LoginClickListener, then hands the
 * login to the session instead of posting an event.
 */
package com.lorsaren;

import android.content.DialogInterface;
import android.view.View;

/**
 * "确定" of the offline-login offer (event 64): the auth server is out of reach, so the quote
 * session logs in with the last successful login (the saved auth reply, TradeSession.handleLoginResponse).
 */
public class ReconnectOkListener implements DialogInterface.OnClickListener {

	private final JMain main;

	public ReconnectOkListener(JMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		main.showWelcomeLayout();
		main.autoLoginFailed = true;
		main.loginButton.setVisibility(View.GONE);
		main.cancelButton.setVisibility(View.VISIBLE);
		// replays the saved auth reply: the quote session starts on its lines
		if (!main.dataManager.handleLoginResponse(null, null)) {
			CancelClickListener.cancelLogin(main);
			ToastUtil.show("没有可用的行情服务器");
		}
	}
}
