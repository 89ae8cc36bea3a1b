/*
 * Passes the clicked check box's id and new checked state to the adapter's setUp.toggle; the view
 * must be a CheckBox for the cast to succeed.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.CheckBox;

/** Check box of a 抬头设置 row (its id is the column id). */
final class BlockCheckListener implements View.OnClickListener {
	private final BlockSetupAdapter adapter;

	BlockCheckListener(BlockSetupAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.setUp.toggle(v.getId(), ((CheckBox) v).isChecked());
	}
}
