/*
 * Item click handler for the check screen's detail list that turns the tapped row's checked flag
 * on or off and redraws the list.
 */
package com.lorsaren.system;

import android.view.View;
import android.widget.AdapterView;

/** A detail row was tapped: toggles its box. */
final class CheckDetailItemClickListener implements AdapterView.OnItemClickListener {

	private final CheckActivity activity;

	CheckDetailItemClickListener(CheckActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of the flag list are ignored.
		if (position < activity.items.size()) {
			boolean checked = (Boolean) activity.items.get(position);
			// Stores a new Boolean at the same position, so the delete button sees the changed
			// flag.
			activity.items.set(position, Boolean.valueOf(!checked));
			if (activity.detailAdapter != null) {
				activity.detailAdapter.notifyDataSetChanged();
			}
		}
	}
}
