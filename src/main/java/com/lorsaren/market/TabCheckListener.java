/*
 * Switches the message list to a channel when its tab becomes checked, and loads that channel's
 * messages when needed.
 */
package com.lorsaren.market;

import android.widget.CompoundButton;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/** Channel tab checked: its messages (first page). Tab ids are 1000 + index into tabKeys. */
final class TabCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final JQuoteMC page;

	TabCheckListener(JQuoteMC page) {
		this.page = page;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// The listener also fires when a tab is unchecked; only the newly checked tab acts.
		if (!checked) {
			return;
		}
		int index = button.getId() - 1000;
		if (index < 0 || index >= page.tabKeys.size()) {
			return;
		}
		String key = page.tabKeys.get(index);
		boolean same = key.equals(page.selectedTab);
		page.selectedTab = key;
		page.dataModel.selectEntry(key); // the list shows this channel's messages
		// A tab that is re-selected while its entries are already loaded only reselects them.
		// Otherwise a request is sent, and progress is shown only when sendInfoRequest reports the
		// request went out.
		if (same && page.dataModel.entryList != null && page.dataModel.entryList.size() > 0) {
			return;
		}
		if (page.dataModel.sendInfoRequest(key, "0", "1", "20")) {
			ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		}
	}
}
