/*
 * Forwards the tapped cell's position to JMarketView.runMenuItem, which closes the menu and runs
 * the matching action id.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/** Entry of the function menu picked. */
final class FunctionMenuClickListener implements AdapterView.OnItemClickListener {
	private final JMarketView market;

	FunctionMenuClickListener(JMarketView market) {
		this.market = market;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		market.runMenuItem(position);
	}
}
