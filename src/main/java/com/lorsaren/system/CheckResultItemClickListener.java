/*
 * Handles a tap on a row of the check results. It stores the row in CheckActivity's static
 * selectedIndex, shows the row's text as the status, then swaps the result list for a fresh detail
 * list with the delete button shown.
 */
package com.lorsaren.system;

import android.view.View;
import android.widget.AdapterView;

/** A check result was tapped: shows its details with a box per entry. */
final class CheckResultItemClickListener implements AdapterView.OnItemClickListener {

	private final CheckActivity activity;

	CheckResultItemClickListener(CheckActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckActivity.selectedIndex = position;
		activity.statusText.setText(String.valueOf(parent.getItemAtPosition(position)));
		// The box states live in activity.items, so they are cleared before the new adapter draws
		// its rows.
		activity.items.clear();
		activity.detailAdapter = new WishCheckAdapter(activity);
		activity.detailList.setAdapter(activity.detailAdapter);
		activity.resultList.setVisibility(View.GONE);
		activity.detailList.setVisibility(View.VISIBLE);
		activity.deleteButton.setVisibility(View.VISIBLE);
	}
}
