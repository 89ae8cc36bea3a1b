/*
 * Opens a tapped message row by requesting the entry's text by id and switching the page into
 * detail mode.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

import com.app.quote.protocol.InfoEntry;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

/** Message row tapped: request its text and show the detail. */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final JQuoteMC page;

	ItemClickListener(JQuoteMC page) {
		this.page = page;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the loaded list, or a missing list, are ignored.
		if (page.dataModel.entryList == null || position < 0 || position >= page.dataModel.entryList.size()) {
			return;
		}
		Object item = page.dataModel.entryList.get(position);
		if (!(item instanceof InfoEntry)) {
			return;
		}
		if (page.dataModel.requestInfo(((InfoEntry) item).id)) {
			ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		}
		// Detail mode is set whether or not requestInfo returned true.
		page.showingDetail = true;
		page.refreshView();
	}
}
