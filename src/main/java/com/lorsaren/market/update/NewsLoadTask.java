/*
 * AsyncTask that counts the loaded news items of the owning NewsView and writes the count into its
 * header. onPreExecute marks the owner as loading. doInBackground reads the count on a worker
 * thread, and onPostExecute, on the UI thread, hides the progress bar and sets the text.
 */
package com.lorsaren.market.update;

import android.os.AsyncTask;
import android.view.View;

/**
 * Fills the header of the 0xF03 (trade news) list: while it runs the header shows the progress
 * bar, afterwards the number of news items for the symbol. It runs once per list: loading stays
 * set until the view is reset.
 */
final class NewsLoadTask extends AsyncTask<Void, Void, Integer> {

	private final NewsView owner;

	NewsLoadTask(NewsView owner) {
		this.owner = owner;
	}

	@Override
	protected final void onPreExecute() {
		owner.loading = true;
	}

	@Override
	protected final Integer doInBackground(Void... params) {
		// Takes the lock on the owner, so the count is read while no other code synchronized on
		// the same NewsView is running.
		synchronized (owner) {
			if (owner.newsData == null || owner.newsData.items == null) {
				return 0;
			}
			return owner.newsData.items.length;
		}
	}

	@Override
	protected final void onPostExecute(Integer count) {
		if (owner.headProgress != null) {
			owner.headProgress.setVisibility(View.GONE);
		}
		if (owner.headText != null) {
			// A null or zero count shows the no-news text. Example: 12 items gives "相关资讯 12 条".
			owner.headText.setText(count == null || count == 0 ? "暂无相关资讯" : "相关资讯 " + count + " 条");
		}
	}
}
