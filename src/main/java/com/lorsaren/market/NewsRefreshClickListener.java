/*
 * Refresh handler: shows the progress indicator through ToastUtil first, so it is up while
 * NewsHandler fetches the news list again.
 */
package com.lorsaren.market;

import android.view.View;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/** Refresh button in the title of the news screen: request the news list again. */
final class NewsRefreshClickListener implements View.OnClickListener {
	private final JQuoteNewsTitle page;

	NewsRefreshClickListener(JQuoteNewsTitle page) {
		this.page = page;
	}

	public void onClick(View v) {
		ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		com.app.quote.NewsHandler.requestRefresh();
	}
}
