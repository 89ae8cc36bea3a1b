/*
 * Delete button of the check screen. It removes every checked entry from the screen's flag list
 * and the matching entry from SelfCheckData's name list, updates the pending count, refreshes the
 * adapter and reports the result in the status text.
 */
package com.lorsaren.system;

import android.view.View;

import com.config.SelfCheckData;

import java.util.List;

/** "删除": removes the checked detail entries. */
final class CheckDeleteClickListener implements View.OnClickListener {

	private final CheckActivity activity;

	CheckDeleteClickListener(CheckActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		List names = SelfCheckData.getWishNames();
		int removed = 0;
		// Walks backwards so that removing an entry does not shift indices still to be visited.
		// Every entry must be a non-null Boolean, because unboxing a null throws.
		for (int i = activity.items.size() - 1; i >= 0; i--) {
			if ((Boolean) activity.items.get(i)) {
				activity.items.remove(i);
				// The name list is changed only at indices it has, so a shorter name list is left
				// as it is past its end.
				if (names != null && i < names.size()) {
					names.remove(i);
				}
				removed++;
			}
		}
		// The remaining count is stored in a static field, shared by every CheckActivity.
		CheckActivity.pendingCount = activity.items.size();
		if (activity.detailAdapter != null) {
			activity.detailAdapter.notifyDataSetChanged();
		}
		// Example: with flags [true, false, true], indices 2 and 0 are removed and the text reads
		// "已删除2项".
		activity.statusText.setText(removed > 0 ? "已删除" + removed + "项" : "请先选择要删除的项");
	}
}
