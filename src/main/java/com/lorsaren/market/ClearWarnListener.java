/*
 * Dismisses the confirmation first, then calls JQuoteEWS.clearHistory; the negative button is not
 * handled here.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** "确定" of 删除全部内容?: clears the warning history. */
final class ClearWarnListener implements DialogInterface.OnClickListener {
	private final JQuoteEWS ews;

	ClearWarnListener(JQuoteEWS ews) {
		this.ews = ews;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ews.clearHistory();
	}
}
