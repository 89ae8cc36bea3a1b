/*
 * The password dialog is kept in JViewQuote.orderDialog; when it is null the click does nothing.
 */
package com.lorsaren.market;

import android.view.View;

/** "取消" of the 修改密码 dialog. */
final class ChangePasswordCancelListener implements View.OnClickListener {
	private final JViewQuote view;

	ChangePasswordCancelListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(View v) {
		if (view.orderDialog != null) {
			view.orderDialog.dismiss();
		}
	}
}
