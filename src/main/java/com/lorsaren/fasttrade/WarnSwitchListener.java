/*
 * Check-change callback that writes the new state both into ConditionDeal.warnEnabled and into the
 * session's trade settings, then saves the settings, so the screen and the stored choice change
 * together.
 */
package com.lorsaren.fasttrade;

/** Switches the price warning that goes with a new condition order. */
final class WarnSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	private final ConditionDeal host;

	WarnSwitchListener(ConditionDeal host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
		// The price-warning choice is remembered in the trade settings.
		this.host.warnEnabled = checked;
		com.quarinex.settings.TradeConfig.getSessionState().tradeSettings.conditionWarning = checked;
		com.quarinex.settings.TradeConfig.getSessionState().tradeSettings.save();
	}
}
