/*
 * Moves the row whose column id is the button's id one place down by calling setUp.move with step
 * +1.
 */
package com.lorsaren.market;

import android.view.View;

/** "下移" of a 抬头设置 row. */
final class BlockDownListener implements View.OnClickListener {
	private final BlockSetupAdapter adapter;

	BlockDownListener(BlockSetupAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.setUp.move(v.getId(), 1);
	}
}
