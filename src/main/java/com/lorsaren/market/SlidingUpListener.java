/*
 * Calls setUp.move with the button's view id as the block index and step -1, moving that block one
 * row up.
 */
package com.lorsaren.market;

import android.view.View;


/** "上移" button of a 板块设置 row (its id is the block index). */
final class SlidingUpListener implements View.OnClickListener {
	private final SlidingBlockSetupAdapter adapter;

	SlidingUpListener(SlidingBlockSetupAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.setUp.move(v.getId(), -1);
	}
}
