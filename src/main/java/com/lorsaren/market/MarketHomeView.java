/*
 * Grid of market entry pages held as two parallel lists, titles and page ids. reload rebuilds both
 * from JMarketView.instance's quote view and installs a fresh HomeItemAdapter; a tap goes through
 * HomeItemClickListener to open, which passes the stored id to JViewQuote.openPage and then calls
 * pageOpened on the market screen.
 */
package com.lorsaren.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Home grid of the market screen (display mode 1): 主力行情, 自选, 期货期权, 消息中心, 资讯 and the
 * sorted blocks. A tap opens the page through JViewQuote.openPage.
 */
public final class MarketHomeView extends GridView {
	/** Titles shown, and the JViewQuote.openPage id of each. */
	final ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Kept index-aligned with titles by add; open reads the id at the same position the adapter
	 * shows the title.
	 */
	final ArrayList<Integer> pageIds = new ArrayList<Integer>();

	public MarketHomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new HomeItemClickListener(this));
	}

	/** Rebuilds the entries from the quote view's block order. */
	public void reload() {
		titles.clear();
		pageIds.clear();
		add("主力行情", -1);
		add("自选", 0);
		JMarketView market = JMarketView.instance;
		JViewQuote quote = market != null ? market.quoteView : null;
		// Without the quote view or either block array only the four fixed entries appear.
		if (quote != null && quote.sortedNames != null && quote.sortedColumns != null) {
			// Bounded by the shorter array, so names or columns beyond the other array's length
			// are dropped.
			for (int i = 0; i < quote.sortedNames.length && i < quote.sortedColumns.length; i++) {
				if ("期货期权".equals(quote.sortedNames[i])) {
					add(quote.sortedNames[i], 1);
				} else {
					// Block pages are numbered from 4, after the fixed ids 0 to 3; sorted column
					// 2, for example, gives page id 6.
					add(quote.sortedNames[i], quote.sortedColumns[i] + 4);
				}
			}
		}
		add("消息中心", 2);
		add("资讯", 3);
		setAdapter(new HomeItemAdapter(this));
	}

	private void add(String title, int pageId) {
		titles.add(title);
		pageIds.add(Integer.valueOf(pageId));
	}

	/** Back to the home grid (from any thread). */
	public void show() {
		post(new HomeShowTask());
	}

	/** Opens entry position. */
	void open(int position) {
		JMarketView market = JMarketView.instance;
		// Ignores taps before a quote model exists and positions outside the current lists, such
		// as a stale position after a reload shrank them.
		if (market == null || market.quoteModel == null || position < 0 || position >= pageIds.size()) {
			return;
		}
		market.quoteView.openPage(pageIds.get(position).intValue());
		market.pageOpened();
	}
}
