/*
 * Passes a tapped settings row, with its view and position, to JQuoteChildSetUp's static
 * showOptionPopup, which builds the row's option popup.
 */
package com.lorsaren.system;

import android.view.View;
import android.widget.AdapterView;

/** A settings row was tapped: shows its options. */
final class SettingItemClickListener implements AdapterView.OnItemClickListener {

	private final JQuoteChildSetUp setup;

	SettingItemClickListener(JQuoteChildSetUp setup) {
		this.setup = setup;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JQuoteChildSetUp.showOptionPopup(setup, view, position);
	}
}
