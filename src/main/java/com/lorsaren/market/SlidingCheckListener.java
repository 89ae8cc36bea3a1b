/*
 * Forwards a row check box's new checked state to setUp.toggle, using the box's view id as the
 * block index.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.CheckBox;

/** Check box of a 板块设置 row (its id is the block index). */
final class SlidingCheckListener implements View.OnClickListener {
	private final SlidingBlockSetupAdapter adapter;

	SlidingCheckListener(SlidingBlockSetupAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.setUp.toggle(v.getId(), ((CheckBox) v).isChecked());
	}
}
