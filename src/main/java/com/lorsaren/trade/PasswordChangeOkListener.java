/*
 * Confirming opens the trade login with the owning screen's messageText and -100. Whichever of the
 * two screens built the listener is used, found by its non-null field.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

/** After "交易密码修改成功" the trade login opens again (ListViewTable, QueryTranTable). */
final class PasswordChangeOkListener implements DialogInterface.OnClickListener {

	private ListViewTable table;
	private QueryTranTable tran;

	PasswordChangeOkListener(ListViewTable table) {
		this.table = table;
	}

	PasswordChangeOkListener(QueryTranTable tran) {
		this.tran = tran;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.table != null)
			this.table.openActivity(JTradeLogin.class, "", this.table.messageText, -100);
		else
			this.tran.openActivity(JTradeLogin.class, "", this.tran.messageText, -100);
	}
}
