/*
 * Query button of the code dialog that takes the code either from the field or from the shared
 * pending text.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

import com.lorsaren.ToastUtil;

/** "查询" of the code dialog: search the typed code (market code or contract code). */
final class CodeQueryListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	CodeQueryListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Prefers the field's trimmed text and falls back to pendingText when there is no field;
		// pendingText is cleared either way, even when the code turns out empty.
		String code = view.codeInput != null ? view.codeInput.getText().toString().trim() : JViewQuote.pendingText;
		JViewQuote.pendingText = "";
		if (code.length() == 0) {
			ToastUtil.show("请输入商品代码！");
			return;
		}
		dialog.dismiss();
		// Upper-cased so that lower-case input in the field matches codes typed through the key
		// listener.
		view.session.selectMarketByCode(code.toUpperCase());
	}
}
