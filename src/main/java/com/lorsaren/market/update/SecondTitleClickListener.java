/*
 * Item click handler for the second-level news list. It marks the row as read, sets page mode 3
 * and asks the controller for that row's text.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.widget.AdapterView;

import com.app.quote.NewsHandler;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/**
 * Tap on a row of the second-level news list: marks the row read and asks for its text. Page
 * mode 3 makes Back return to the same row (canRefresh turns it into 4).
 */
final class SecondTitleClickListener implements AdapterView.OnItemClickListener {

	private final NewsView owner;
	private final NewsHandler controller;

	SecondTitleClickListener(NewsView owner, NewsHandler controller) {
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer ("more") row has its own click listener.
		if (position < 0 || position >= owner.newsItems.size()) {
			return;
		}
		// Marks the row before the request, so it already shows as read when the text arrives.
		owner.markRead(position);
		owner.pageMode = 3;
		ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		// The list position is used directly as the item index because this list has no header
		// rows.
		controller.requestDetail(position);
	}
}
