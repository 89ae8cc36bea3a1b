/*
 * Moves the row whose column id is the button's id one place up by calling setUp.move with step
 * -1.
 */
package com.lorsaren.market;

import android.view.View;

/** "上移" of a 抬头设置 row. */
final class BlockUpListener implements View.OnClickListener {
	private final BlockSetupAdapter adapter;

	BlockUpListener(BlockSetupAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.setUp.move(v.getId(), -1);
	}
}
