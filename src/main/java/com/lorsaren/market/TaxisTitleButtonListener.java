/*
 * Bottom buttons of the title setup screen. The save instance calls setUp.save(); the other
 * finishes the activity without saving.
 */
package com.lorsaren.market;

import android.view.View;

/** "保存" (save true) / "返回" of the 抬头设置 screen. */
final class TaxisTitleButtonListener implements View.OnClickListener {
	private final JQuoteTaxisTitleSetUp setUp;
	private final boolean save;

	TaxisTitleButtonListener(JQuoteTaxisTitleSetUp setUp, boolean save) {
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
