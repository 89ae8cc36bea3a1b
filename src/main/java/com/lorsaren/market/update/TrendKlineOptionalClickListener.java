/*
 * Click handler for the self-select button on the price header. It switches whether the current
 * contract is in the session's item list, then updates the button icon from the list's new state.
 */
package com.lorsaren.market.update;

import android.view.View;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

/**
 * 自选 button of the price header: adds the current contract to the self-select list or takes it
 * out, then shows the icon of the next action (add / delete).
 */
final class TrendKlineOptionalClickListener implements View.OnClickListener {

	private final TrendKlineHolder owner;

	TrendKlineOptionalClickListener(TrendKlineHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		TradeSession session = JMarketView.instance.quoteModel;
		if (session.containsCurrent()) {
			BlockItem current = session.getCurrentItem();
			// Walks backwards so that removeElementAt does not shift entries that are still to be
			// checked, and removes every matching entry, duplicates included.
			for (int i = session.itemList.size() - 1; i >= 0; i--) {
				if (current.info.sameAs(((BlockItem) session.itemList.elementAt(i)).info)) {
					session.itemList.removeElementAt(i);
				}
			}
			// Only the remove path calls sendRecords here; the add path is left to
			// addCurrentToList.
			session.sendRecords(true);
		} else {
			session.addCurrentToList();
		}
		// Checks containsCurrent again after the change, so the icon follows what the list now
		// holds.
		owner.setOptionalBackground(session.containsCurrent() ? R.drawable.icon_menu_delete_sel
				: R.drawable.icon_menu_add_sel);
	}
}
