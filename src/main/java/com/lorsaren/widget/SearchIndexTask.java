/*
 * Runs SearchAdapter.buildIndex on AsyncTask's background thread. It overrides no post-execute
 * step, so nothing runs on the UI thread when the build ends.
 */
package com.lorsaren.widget;

import android.os.AsyncTask;

/**
 * Builds the SearchAdapter's lookup lists off the UI thread.
 */
final class SearchIndexTask extends AsyncTask<Void, Void, Void> {

	private final SearchAdapter adapter;

	SearchIndexTask(SearchAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		SearchAdapter.buildIndex(adapter);
		return null;
	}
}
