/*
 * Stores the chosen list position of a two-choice popup as the value of one setting row, then
 * refreshes that row's text and the list before closing the popup. The position is stored as an
 * Integer, so the order of entries in the popup decides which stored value each choice means.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Picks one of the two choices of setting row 0 or 1: the choice goes into originalValues (the
 * values saveSettings writes), the row text is updated and the popup closes.
 */
final class OptionItemClickListener implements AdapterView.OnItemClickListener {

	private final JTradeSetUp setUp;
	private final int row;
	private final PopupWindow popup;

	OptionItemClickListener(JTradeSetUp setUp, int row, PopupWindow popup) {
		this.setUp = setUp;
		this.row = row;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.setUp.originalValues[this.row] = Integer.valueOf(position);
		JTradeSetUp.updateItem(this.setUp, this.row, this.setUp.originalValues);
		this.setUp.listAdapter.notifyDataSetChanged();
		this.popup.dismiss();
	}
}
