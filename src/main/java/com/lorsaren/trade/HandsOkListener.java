/*
 * Commits the default-hands editor for one settings row. It also holds the parser that the plus
 * and minus buttons and the order screen share.
 */
package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.ToastUtil;

/** Takes the edited default hands (a whole number of at least 1) into originalValues and the row. */
final class HandsOkListener implements View.OnClickListener {

	private final JTradeSetUp setUp;
	private final int row;

	HandsOkListener(JTradeSetUp setUp, int row) {
		this.setUp = setUp;
		this.row = row;
	}

	/**
	 * Trims and parses the text. Any text that is not a whole int, including empty or overflowing
	 * text, gives 0, which callers treat either as invalid or as the base to step from.
	 */
	static int parseHands(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View view) {
		int hands = parseHands(this.setUp.valueEdit.getText().toString());
		// Rejects 0 and negatives, such as "0" or "-2", with a toast and leaves the dialog open
		// for another try.
		if (hands < 1) {
			ToastUtil.show("默认手数必须是大于0的整数！");
			return;
		}
		this.setUp.originalValues[this.row] = Integer.valueOf(hands);
		JTradeSetUp.updateItem(this.setUp, this.row, this.setUp.originalValues);
		this.setUp.listAdapter.notifyDataSetChanged();
		this.setUp.dialog.dismiss();
	}
}
