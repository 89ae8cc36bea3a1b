/*
 * Only dismisses; customPeriod and the saved multiPeriodCount are left alone, which is how the
 * earlier count is kept.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * "取消" of the 多分钟/多日线 dialog: closes it, keeping the count set before.
 */
class CountCancelListener implements DialogInterface.OnClickListener {
	private final JQuoteKlineNorm norm;

	CountCancelListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
