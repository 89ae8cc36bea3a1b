/*
 * Parses the typed step and rejects a non-positive step only while the switch is on. It then
 * writes the mode and, for a positive step, the value back into JTradeSetUp, refreshes the row and
 * closes the dialog.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.ToggleButton;

import com.lorsaren.ToastUtil;

/**
 * Takes the price step (a positive number) into originalValues and the switch state into
 * savedMode (1 = own step, 0 = the contract's tick).
 */
final class PriceOkListener implements View.OnClickListener {

	private final JTradeSetUp setUp;
	private final int row;
	private final ToggleButton switchButton;

	PriceOkListener(JTradeSetUp setUp, int row, ToggleButton switchButton) {
		this.setUp = setUp;
		this.row = row;
		this.switchButton = switchButton;
	}

	@Override
	public void onClick(View view) {
		String text = this.setUp.valueEdit.getText().toString().trim();
		float step;
		try {
			step = Float.parseFloat(text);
		} catch (NumberFormatException e) {
			// Unparseable text counts as 0: with the switch on it is rejected, with the switch off
			// the stored value stays unchanged.
			step = 0;
		}
		if (this.switchButton.isChecked() && step <= 0) {
			ToastUtil.show("变动价位必须大于0！");
			return;
		}
		this.setUp.savedMode = this.switchButton.isChecked() ? 1 : 0;
		// The typed text is stored, not the parsed float, so "0.50" stays "0.50".
		if (step > 0)
			this.setUp.originalValues[this.row] = text;
		JTradeSetUp.updateItem(this.setUp, this.row, this.setUp.originalValues);
		this.setUp.listAdapter.notifyDataSetChanged();
		this.setUp.dialog.dismiss();
	}
}
