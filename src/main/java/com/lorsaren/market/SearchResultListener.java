/*
 * List dialog handler that dismisses the search results and passes the picked row index to
 * JMarketView.openSearchResult.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** A row of the code search results (event 84): open its quote. */
final class SearchResultListener implements DialogInterface.OnClickListener {
	private final JMarketView market;

	SearchResultListener(JMarketView market) {
		this.market = market;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		market.openSearchResult(which);
	}
}
