/*
 * Reads the editor text through HandsOkListener.parseHands, adds one and writes it back; for
 * example, "abc" becomes 1 and " 4 " becomes 5. The cursor is then moved to the end.
 */
package com.lorsaren.trade;

import android.view.View;

/** Adds one hand to the default-hands editor (text that is not a number counts as 0). */
final class AddHandsListener implements View.OnClickListener {

	private final JTradeSetUp setUp;

	AddHandsListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onClick(View view) {
		int hands = HandsOkListener.parseHands(this.setUp.valueEdit.getText().toString()) + 1;
		this.setUp.valueEdit.setText(String.valueOf(hands));
		this.setUp.valueEdit.setSelection(this.setUp.valueEdit.getText().length());
	}
}
