/*
 * Runs a pick from the settings screen's menu grid. The popup and the settings screen close first;
 * then the live market view's quote view is resumed and given the action id at the tapped
 * position.
 */
package com.lorsaren.system;

import android.view.View;
import android.widget.AdapterView;

import com.lorsaren.market.JMarketView;

/** A function of the menu grid was chosen: closes the settings and runs it in the market view. */
final class MenuGridItemClickListener implements AdapterView.OnItemClickListener {

	private final JQuoteChildSetUp setup;

	MenuGridItemClickListener(JQuoteChildSetUp setup) {
		this.setup = setup;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (setup.popupWindow != null) {
			setup.popupWindow.dismiss();
		}
		setup.finish();
		JMarketView market = JMarketView.instance;
		// Without a market view or quote view there is nothing to run the action in, so the pick
		// only closes the screen.
		if (market == null || market.quoteView == null) {
			return;
		}
		market.quoteView.resume();
		int[] actions = market.quoteView.getActionIds();
		// Positions beyond the action ids array are ignored, so extra grid cells do nothing.
		if (position >= 0 && position < actions.length) {
			market.quoteView.handleAction(market, actions[position]);
		}
	}
}
