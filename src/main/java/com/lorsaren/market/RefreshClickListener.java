/*
 * Message-centre refresh that asks for the user's channel info or for the first page of the
 * selected tab, and shows progress only when a request goes out.
 */
package com.lorsaren.market;

import android.view.View;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/** Refresh of the message centre: the channels if none are known, else the first page of the tab. */
final class RefreshClickListener implements View.OnClickListener {
	private final JQuoteMC page;

	RefreshClickListener(JQuoteMC page) {
		this.page = page;
	}

	public void onClick(View v) {
		// A missing or empty cache means no channels are known yet.
		if (page.dataModel.cache == null || page.dataModel.cache.size() == 0) {
			ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
			page.dataModel.requestUserInfo();
			return;
		}
		if (page.selectedTab != null && page.selectedTab.length() > 0
				&& page.dataModel.sendInfoRequest(page.selectedTab, "0", "1", "20")) {
			ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		}
	}
}
