/*
 * Checks the three password fields in a fixed order and stops at the first failure with a toast,
 * leaving the dialog open so the input can be corrected. When every check passes, it shows
 * progress and asks session.authLink to change the password.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.EditText;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/**
 * "修改" of the 修改密码 dialog: the current password must be given, the new one twice and
 * different from the current one; then the change goes to the quote (auth) server.
 */
final class ChangePasswordListener implements View.OnClickListener {
	private final JViewQuote view;
	private final EditText currentEdit;
	private final EditText newEdit;
	private final EditText checkEdit;

	ChangePasswordListener(JViewQuote view, EditText currentEdit, EditText newEdit, EditText checkEdit) {
		this.view = view;
		this.currentEdit = currentEdit;
		this.newEdit = newEdit;
		this.checkEdit = checkEdit;
	}

	public void onClick(View v) {
		String current = currentEdit.getText().toString();
		String next = newEdit.getText().toString();
		String check = checkEdit.getText().toString();
		if (current.length() == 0) {
			ToastUtil.show("请输入当前密码！");
			return;
		}
		if (next.length() == 0) {
			ToastUtil.show("请输入新密码！");
			return;
		}
		if (!next.equals(check)) {
			ToastUtil.show("两次输入的新密码不一致！");
			return;
		}
		if (next.equals(current)) {
			ToastUtil.show("新密码不能与当前密码相同！");
			return;
		}
		ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		// Progress is hidden here only when there is no auth link or changePassword returns false;
		// after a true return it stays shown.
		if (view.session.authLink == null || !view.session.authLink.changePassword(current, next)) {
			ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
		}
		// The dialog closes once the checks pass, whether or not the request could be sent.
		if (view.orderDialog != null) {
			view.orderDialog.dismiss();
		}
	}
}
