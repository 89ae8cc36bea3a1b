/*
 * Callbacks from the trade action bar, one per button; every button except self-select passes the
 * tapped view.
 */
package com.lorsaren.market.update;

import android.view.View;

/**
 * Host of the trade action bar (TrendKlineButtonsHolder): one call per button.
 */
public interface TradeActionListener {
	void onSelfSelect();

	void onBuy(View v);

	void onSell(View v);

	void onWarning(View v);

	void onConditionOrder(View v);
}
