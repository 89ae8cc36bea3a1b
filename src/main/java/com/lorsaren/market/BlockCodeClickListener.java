/*
 * Clears the shared pending code, closes the code dialog if one is open, then has the session
 * select the market for the code fixed at construction.
 */
package com.lorsaren.market;

import android.view.View;

/** Bundled sub-market button of the code dialog (no quote rights): open that market code. */
final class BlockCodeClickListener implements View.OnClickListener {
	private final JViewQuote view;
	private final String code;

	BlockCodeClickListener(JViewQuote view, String code) {
		this.view = view;
		this.code = code;
	}

	public void onClick(View v) {
		JViewQuote.pendingText = "";
		if (view.codeDialog != null) {
			view.codeDialog.dismiss();
		}
		view.session.selectMarketByCode(code);
	}
}
