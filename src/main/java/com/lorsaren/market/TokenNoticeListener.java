/*
 * Moves from the token notice to token entry. It dismisses the notice, then opens the entry dialog
 * with the context and button text captured when the listener was built.
 */
package com.lorsaren.market;

import android.content.Context;
import android.content.DialogInterface;

/** "确定" of the 交易令牌说明: go on to the token entry dialog. */
final class TokenNoticeListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;
	private final Context context;
	private final String buttonText;

	TokenNoticeListener(JViewQuote view, Context context, String buttonText) {
		this.view = view;
		this.context = context;
		this.buttonText = buttonText;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		view.showTokenDialog(context, buttonText);
	}
}
