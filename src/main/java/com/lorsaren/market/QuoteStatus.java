/*
 * Mutable holder for page state the quote view keeps between pages; the mode setters store any
 * value without checks, and refreshPending is a bare public flag.
 */
package com.lorsaren.market;

/** Page state of the quote view kept across pages: list family, news family, pending refresh. */
public final class QuoteStatus {
	/** List page the charts came from: 499 主力行情, 4122 options, 28672 自选, 34816 a block. */
	private int quoteMode = 499;
	/** News family: 3842 关联资讯, 3843 商品资讯. */
	private int newsMode = 3842;
	/** The K-line must be requested again once the quote connection is back. */
	public boolean refreshPending;

	public int getQuoteMode() {
		return quoteMode;
	}

	public void setQuoteMode(int mode) {
		quoteMode = mode;
	}

	public int getNewsMode() {
		return newsMode;
	}

	public void setNewsMode(int mode) {
		newsMode = mode;
	}
}
