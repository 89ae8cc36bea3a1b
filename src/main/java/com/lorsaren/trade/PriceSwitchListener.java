/*
 * Keeps the set-up screen's pending price-step mode and the step field's enabled state in line
 * with the switch. It then has JTradeSetUp record that the mode changed.
 */
package com.lorsaren.trade;

import android.widget.CompoundButton;

/** The own-price-step switch: remembers the choice and enables the step field with it. */
final class PriceSwitchListener implements CompoundButton.OnCheckedChangeListener {

	private final JTradeSetUp setUp;

	PriceSwitchListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		this.setUp.pendingMode = checked;
		this.setUp.valueEdit.setEnabled(checked);
		JTradeSetUp.markModeChanged(this.setUp);
	}
}
