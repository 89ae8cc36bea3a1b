/*
 * Applies a choice from a row's option popup. The tapped position becomes the row's entry in
 * currentValues, the row is rebuilt from those values, the list is redrawn and the popup closes.
 */
package com.lorsaren.system;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/** An option of a settings row was chosen: keeps it as the row's value and updates the row. */
final class OptionItemClickListener implements AdapterView.OnItemClickListener {

	private final JQuoteChildSetUp setup;
	private final int index;
	private final PopupWindow window;

	OptionItemClickListener(JQuoteChildSetUp setup, int index, PopupWindow window) {
		this.setup = setup;
		this.index = index;
		this.window = window;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Values are option positions, not option text; SetupSaveClickListener later compares
		// currentValues with savedValues to tell whether anything changed.
		setup.currentValues[index] = position;
		JQuoteChildSetUp.refreshItem(setup, index, setup.currentValues);
		setup.itemAdapter.notifyDataSetChanged();
		window.dismiss();
	}
}
