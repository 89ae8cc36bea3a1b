/*
 * Back button of the upgrade screen, which closes JQuoteGoUp without starting any download.
 */
package com.lorsaren.system;

import android.view.View;

/** "返回" of the upgrade screen. */
final class UpgradeBackClickListener implements View.OnClickListener {

	private final JQuoteGoUp goUp;

	UpgradeBackClickListener(JQuoteGoUp goUp) {
		this.goUp = goUp;
	}

	public void onClick(View v) {
		goUp.finish();
	}
}
