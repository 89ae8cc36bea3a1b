/*
 * Pages the message list: a footer click takes the id of the last loaded entry and asks the data
 * model for the next batch of the selected tab.
 */
package com.lorsaren.market;

import android.view.View;

import com.app.quote.protocol.InfoEntry;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/** "更多" footer of the message list: the next 20 messages after the last one shown. */
final class FooterClickListener implements View.OnClickListener {
	private final JQuoteMC page;

	FooterClickListener(JQuoteMC page) {
		this.page = page;
	}

	public void onClick(View v) {
		int count = page.dataModel.entryList == null ? 0 : page.dataModel.entryList.size();
		// With no entries loaded there is no anchor id, so no request is sent.
		if (count == 0) {
			return;
		}
		Object last = page.dataModel.entryList.get(count - 1);
		// A last row that is not an InfoEntry sends "0" as the anchor id.
		String lastId = last instanceof InfoEntry ? ((InfoEntry) last).id : "0";
		if (page.dataModel.sendInfoRequest(page.selectedTab, lastId, "1", "20")) {
			ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		}
	}
}
