/*
 * Passes the tapped grid position straight to MarketHomeView.open.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/** Tap on a home grid entry. */
final class HomeItemClickListener implements AdapterView.OnItemClickListener {
	private final MarketHomeView home;

	HomeItemClickListener(MarketHomeView home) {
		this.home = home;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		home.open(position);
	}
}
