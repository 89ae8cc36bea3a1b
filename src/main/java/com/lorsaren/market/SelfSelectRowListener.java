/*
 * Handles clicks on one row of the self-select setup list. The action is fixed when the listener
 * is built: 0 toggles keep, 1 moves the row up, and any other value moves it down.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.CheckBox;

/** Row widgets of the self-select setup: 0 keep check box, 1 up, 2 down. */
final class SelfSelectRowListener implements View.OnClickListener {
	private final JQuoteSelTaxiSetup setup;
	private final int action;

	SelfSelectRowListener(JQuoteSelTaxiSetup setup, int action) {
		this.setup = setup;
		this.action = action;
	}

	public void onClick(View v) {
		setup.anchorView = v;
		// The clicked widget is stored on the setup before findPosition is asked for the row.
		int position = setup.findPosition();
		switch (action) {
		case 0:
			boolean keep = ((CheckBox) v).isChecked();
			setup.checked[position] = keep;
			// Keep is written twice: as a boolean in checked[position] and as 1 or 0 in
			// itemFlags[position][1].
			setup.itemFlags[position][1] = keep ? 1 : 0;
			break;
		case 1:
			setup.moveUp();
			break;
		default:
			setup.moveDown();
			break;
		}
	}
}
