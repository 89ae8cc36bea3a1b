/*
 * Passes the tapped dropdown position straight to market.selectSubMarket; the parent, view and id
 * arguments are not used.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/** Row of the sub-market dropdown picked. */
final class SubMarketItemClickListener implements AdapterView.OnItemClickListener {
	private final JMarketView market;

	SubMarketItemClickListener(JMarketView market) {
		this.market = market;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		market.selectSubMarket(position);
	}
}
