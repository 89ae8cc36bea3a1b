/*
 * Opens a sub-market from the code dialog. It clears the static JViewQuote.pendingText, dismisses
 * the dialog if one is shown, then selects the market whose code is the stored bytes converted to
 * text and trimmed.
 */
package com.lorsaren.market;

import android.view.View;

import com.quarinex.settings.StringUtil;

/** Sub-market button of the code dialog (from the server's list of the exchange): open it. */
final class SubMarketClickListener implements View.OnClickListener {
	private final JViewQuote view;
	private final int exchange;
	private final byte[] code;

	SubMarketClickListener(JViewQuote view, int exchange, byte[] code) {
		this.view = view;
		this.exchange = exchange;
		this.code = code;
	}

	public void onClick(View v) {
		JViewQuote.pendingText = "";
		if (view.codeDialog != null) {
			view.codeDialog.dismiss();
		}
		view.session.selectMarketByCode(StringUtil.toText(code).trim());
	}
}
