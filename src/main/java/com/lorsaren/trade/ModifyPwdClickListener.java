/*
 * Validates the password-change dialog fields in a fixed order. Only when every check passes does
 * it send the change through TradeAccount with a progress indicator and close the dialog. Each
 * failed check shows one toast and leaves the dialog open with the typed text kept.
 */
package com.lorsaren.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.app.trade.TradeAccount;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/**
 * Checks the three password fields and sends the change. The result comes back as 34849 (changed,
 * then login again) or a toast (refused).
 */
final class ModifyPwdClickListener implements View.OnClickListener {

	private final EditText currentEdit;
	private final EditText newEdit;
	private final EditText confirmEdit;
	private final TradeAccount appInfo;
	private final Dialog dialog;

	ModifyPwdClickListener(EditText currentEdit, EditText newEdit, EditText confirmEdit, TradeAccount appInfo, Dialog dialog) {
		this.currentEdit = currentEdit;
		this.newEdit = newEdit;
		this.confirmEdit = confirmEdit;
		this.appInfo = appInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String current = this.currentEdit.getText().toString();
		String newPwd = this.newEdit.getText().toString();
		String confirm = this.confirmEdit.getText().toString();
		// Only the first failing check is reported; e.g. with new and confirm both "abc" but
		// current empty, the empty-field message is shown.
		if (current.length() == 0 || newPwd.length() == 0 || confirm.length() == 0) {
			ToastUtil.show("密码不能为空！");
		} else if (!newPwd.equals(confirm)) {
			ToastUtil.show("两次输入的新密码不一致！");
		} else if (newPwd.equals(current)) {
			ToastUtil.show("新密码不能与原密码相同！");
		} else if (newPwd.contains(" ") || newPwd.length() < 6) {
			ToastUtil.show("新密码至少6位且不能包含空格！");
		} else {
			ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
			this.appInfo.changePassword(current, newPwd);
			// The dialog is dismissed only after the request is sent, so a rejected form can be
			// corrected in place.
			this.dialog.dismiss();
		}
	}
}
