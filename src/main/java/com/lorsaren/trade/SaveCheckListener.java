/*
 * Writes the check box's state straight into the static TradeConfig.pageNumber. The value is
 * therefore global and is seen by whatever code reads it next.
 */
package com.lorsaren.trade;

import android.widget.CompoundButton;

import com.quarinex.settings.TradeConfig;

/** The settlement box of the login screen: ticked is TradeConfig.pageNumber 0, unticked 1. */
final class SaveCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final JTradeLogin login;

	SaveCheckListener(JTradeLogin login) {
		this.login = login;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		TradeConfig.pageNumber = checked ? 0 : 1;
	}
}
