/*
 * Back button of the news title bar: finishing the activity returns to the screen below it.
 */
package com.lorsaren.market;

import android.view.View;

/** "返回" in the title of the news screen. */
final class NewsReturnClickListener implements View.OnClickListener {
	private final JQuoteNewsTitle page;

	NewsReturnClickListener(JQuoteNewsTitle page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.finish();
	}
}
