/*
 * Background task that parses the page's infoId and marks that single message read in
 * InfoDatabase.
 */
package com.lorsaren.market;

import android.os.AsyncTask;

import com.app.data.InfoDatabase;

/** Marks the message opened from a notification as read in the local message store. */
final class MarkReadTask extends AsyncTask<Object, Object, Object> {
	private final JQuoteMC page;

	MarkReadTask(JQuoteMC page) {
		this.page = page;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// A null infoId makes trim throw NullPointerException and a non-numeric one
		// NumberFormatException; both are caught, so the task simply ends.
		try {
			InfoDatabase.getInstance(page).markRead(Integer.parseInt(page.infoId.trim()));
		} catch (RuntimeException e) {
			// no id: nothing to mark
		}
		return null;
	}
}
