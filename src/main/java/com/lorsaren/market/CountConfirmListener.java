/*
 * Validates the count field, then updates the static JQuoteKlineNorm.customPeriod and the stored
 * multiPeriodCount, and shows hintText when there is one.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorsaren.ToastUtil;

/**
 * "确定" of the 多分钟/多日线 dialog: a count within 1..maximum becomes the custom period and is
 * saved with its period type (SessionState.pageIndex type 9 or 12, setting = count).
 */
class CountConfirmListener implements DialogInterface.OnClickListener {
	private final JQuoteKlineNorm norm;
	private final EditText countEdit;

	CountConfirmListener(JQuoteKlineNorm norm, EditText countEdit) {
		this.norm = norm;
		this.countEdit = countEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int value = CountSeekBarListener.parseCount(this.countEdit.getText().toString());
		// A maxValue of 0 or less falls back to 240; text that parseCount rejects gives -1 and
		// fails the range check. With max 240, "300" shows the range toast and the dialog stays
		// open.
		int max = this.norm.maxValue > 0 ? this.norm.maxValue : 240;
		if (value < 1 || value > max) {
			ToastUtil.show("周期数只能在1到" + max + "之间（包括" + max + "）。");
			return;
		}
		int current = this.norm.cycleWheel.getCurrentItem();
		// The wheel at cycle 12's position saves type 12; any other position saves 9.
		int period = current == JQuoteKlineNorm.cycleIndexOf(12) ? 12 : 9;
		JQuoteKlineNorm.customPeriod = value;
		this.norm.quoteState.multiPeriodCount.type = period;
		this.norm.quoteState.multiPeriodCount.setting = value;
		this.norm.quoteState.multiPeriodCount.save();
		if (this.norm.hintText != null && this.norm.hintText.length() > 0) {
			ToastUtil.show(this.norm.hintText);
		}
		// Dismissed only after a valid count, so invalid input can still be corrected.
		dialog.dismiss();
	}
}
