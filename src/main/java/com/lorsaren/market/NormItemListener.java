/*
 * Maps the picked dialog row to ChartQuoteView.chartTypes, stores that id in QuoteConfig.indicator
 * and on the K-line view, then redraws.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

import com.app.quote.QuoteConfig;

/** 技术指标 entry picked: that indicator goes into the K-line's sub panel. */
final class NormItemListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	NormItemListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		int[] ids = ChartQuoteView.chartTypes;
		// which is the row index; a null table or an out-of-range row only closes the dialog, as
		// with row 5 of a five-entry table.
		if (ids == null || which < 0 || which >= ids.length) {
			return;
		}
		QuoteConfig.indicator = ids[which];
		if (view.klineView != null) {
			view.klineView.selectNorm(ids[which]);
		}
		view.scheduleRedraw();
	}
}
