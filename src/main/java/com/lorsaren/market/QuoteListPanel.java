/*
 * Stores the latest detail list and contract snapshot in public fields for the market screen to
 * read. Each snapshot is also forwarded to the trade account when one exists, and every update
 * ends in a quote-view redraw. openSnapshot and updateSnapshot do the same work here.
 */
package com.lorsaren.market;

import com.app.quote.protocol.BlockItem;
import com.app.trade.PriceSnapshot;

/**
 * Receives the quote session's detail-list replies (the contracts a code query found) and the
 * quote snapshots of the contract being traded, and hands them to the market screen.
 */
public final class QuoteListPanel {
	private final JMarketView market;
	/** Contracts of the last detail-list reply. */
	public BlockItem[] items;
	/** Last snapshot of the traded contract. */
	public PriceSnapshot snapshot;

	QuoteListPanel(JMarketView market) {
		this.market = market;
	}

	/** A detail list arrived: keep it and redraw the current page. */
	public void updateItems(BlockItem[] blocks) {
		this.items = blocks;
		redraw();
	}

	/** First snapshot of a contract (trade account not logged in yet). */
	public void openSnapshot(PriceSnapshot ds) {
		this.snapshot = ds;
		// With no trade account yet the snapshot is still kept in the snapshot field.
		if (market.tradeAccount != null) {
			market.tradeAccount.setQuote(ds);
		}
		redraw();
	}

	/** Later snapshot of the same contract. */
	public void updateSnapshot(PriceSnapshot ds) {
		this.snapshot = ds;
		if (market.tradeAccount != null) {
			market.tradeAccount.setQuote(ds);
		}
		redraw();
	}

	private void redraw() {
		// Before the quote view exists only the stored fields change.
		if (market.quoteView != null) {
			market.quoteView.scheduleRedraw();
		}
	}
}
