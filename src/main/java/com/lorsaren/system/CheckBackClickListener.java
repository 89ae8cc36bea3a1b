/*
 * Back button of the check screen, which has two states. While the detail list is visible it
 * returns to the results; otherwise it closes the screen.
 */
package com.lorsaren.system;

import android.view.View;

/** "返回": from the details back to the results; from the results out of the screen. */
final class CheckBackClickListener implements View.OnClickListener {

	private final CheckActivity activity;

	CheckBackClickListener(CheckActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Whether the detail list is visible is the only state checked. Going back also hides the
		// delete button and resets the status text.
		if (activity.detailList.getVisibility() == View.VISIBLE) {
			activity.detailList.setVisibility(View.GONE);
			activity.deleteButton.setVisibility(View.GONE);
			activity.resultList.setVisibility(View.VISIBLE);
			activity.statusText.setText("检测结果");
		} else {
			activity.finish();
		}
	}
}
