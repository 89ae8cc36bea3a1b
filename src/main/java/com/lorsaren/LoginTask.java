/*
 * AsyncTask whose background step runs session init, then auth connect; its Boolean is false only
 * when main has no session yet.
 */
package com.lorsaren;

import android.os.AsyncTask;

import com.app.quote.TradeSession;

/**
 * Starts the login off the UI thread: prepares the session's handlers and connects to the
 * auth server. Replies arrive as events (49/1365 quote login, 36 done, 64 auth server failed,
 * 2 forced upgrade, 37/85 errors).
 */
public class LoginTask extends AsyncTask<Void, Void, Boolean> {

	private final JMain main;

	public LoginTask(JMain main) {
		this.main = main;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		TradeSession session = main.dataManager;
		if (session == null) {
			return Boolean.FALSE;
		}
		// init comes first so the handlers are ready before connect can produce replies.
		session.init();
		session.authLink.connect();
		return Boolean.TRUE;
	}
}
