/*
 * Footer click handler that asks for the next page of news. It computes the page from how many
 * items are already loaded, sets page mode 2 on the owning NewsView, shows the progress indicator,
 * and then sends the request through JMarketView's quote model.
 */
package com.lorsaren.market.update;

import android.view.View;

import com.app.quote.NewsHandler;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;

/**
 * Footer ("more") of the news list: asks for the next 20 items after the ones shown. Page mode 2
 * scrolls the rebuilt list to the first new row.
 */
final class ListClickListener implements View.OnClickListener {

	private static final int PAGE_SIZE = 20;

	private final NewsView owner;
	private final NewsHandler controller;

	ListClickListener(NewsView owner, NewsHandler controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// Without loaded items there is no offset to continue from, so the tap is ignored.
		if (owner.newsData == null || owner.newsData.items == null) {
			return;
		}
		int begin = owner.newsData.items.length;
		owner.pageMode = 2;
		ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		// Integer division gives the page. Example: 40 items loaded gives page 2 and a request for
		// 20 items from offset 40; with 45 items the page is still 2 and the request starts at 45.
		controller.setPageIndex(begin / PAGE_SIZE);
		JMarketView.instance.quoteModel.requestInfo(false, controller.getSortType(), begin, PAGE_SIZE);
	}
}
