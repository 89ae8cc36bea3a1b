/*
 * Parses the editor text, subtracts one and clamps at 1: "3" gives 2, "1" stays 1, and "x" (read
 * as 0, so -1) becomes 1. The cursor then moves to the end.
 */
package com.lorsaren.trade;

import android.view.View;

/** Takes one hand off the default-hands editor, never below 1. */
final class DecHandsListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	DecHandsListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		int hands = HandsOkListener.parseHands(this.setUp.valueEdit.getText().toString()) - 1;
		if (hands < 1)
			hands = 1;
		this.setUp.valueEdit.setText(String.valueOf(hands));
		this.setUp.valueEdit.setSelection(this.setUp.valueEdit.getText().length());
	}
}
