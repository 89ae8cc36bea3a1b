/*
 * Closes the F10 screen by finishing its activity.
 */
package com.lorsaren.market;

import android.view.View;

/** "关闭" of the F10 dialog. */
final class F10CloseClickListener implements View.OnClickListener {
	private final JQuoteF10 page;

	F10CloseClickListener(JQuoteF10 page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.finish();
	}
}
