/*
 * Bottom buttons of the block setup screen. The save instance calls setUp.save(), which keeps the
 * screen open when no block is ticked. The other instance just finishes the screen.
 */
package com.lorsaren.market;

import android.view.View;

/** "保存" (save true) / "返回" of the 板块设置 screen. */
final class SlidingButtonListener implements View.OnClickListener {
	private final SlidingBlockSetUp setUp;
	private final boolean save;

	SlidingButtonListener(SlidingBlockSetUp setUp, boolean save) {
		this.setUp = setUp;
		this.save = save;
	}

	public void onClick(View v) {
		if (save) {
			setUp.save();
		} else {
			setUp.finish();
		}
	}
}
