/*
 * Background pass over the dialog's message rows: each row's third field is parsed as a message id
 * and marked read in InfoDatabase, one row at a time.
 */
package com.lorsaren.market;

import android.os.AsyncTask;

import com.app.data.InfoDatabase;

/** Marks the messages the dialog shows as read in the local message store (background). */
final class LoadMessagesTask extends AsyncTask<Object, Object, Object> {
	private final JQuoteMessageDialog dialog;

	LoadMessagesTask(JQuoteMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object[] rows = dialog.messages.toArray();
		InfoDatabase store = InfoDatabase.getInstance(dialog);
		for (Object row : rows) {
			String[] r = (String[]) row;
			// Rows of two fields or fewer carry no id and are skipped; a non-numeric id is
			// swallowed by the catch, so one bad row does not stop the others.
			if (r.length > 2) {
				try {
					store.markRead(Integer.parseInt(r[2].trim()));
				} catch (NumberFormatException e) {
					// row without an id
				}
			}
		}
		return null;
	}
}
