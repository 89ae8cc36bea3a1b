/*
 * Item click handler for the first news list. It converts the tapped position to an item index,
 * marks that item as read, clears the page mode to -1 and asks for the item's text.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.widget.AdapterView;

import com.app.quote.NewsHandler;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/**
 * Tap on a row of the first news list: marks the row read and asks for its text (shown on
 * message 38).
 */
final class TitleClickListener implements AdapterView.OnItemClickListener {

	private final NewsView owner;
	private final NewsHandler controller;

	TitleClickListener(NewsView owner, NewsHandler controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows (the 0xF03 loading header) come first and are not news items.
		int index = position - owner.newsTitleList.getHeaderViewsCount();
		// Example: with one header row, position 3 becomes index 2, and position 0, the header
		// itself, is rejected.
		if (index < 0 || index >= owner.newsItems.size()) {
			return;
		}
		owner.markRead(index);
		owner.pageMode = -1;
		ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		controller.requestDetail(index);
	}
}
