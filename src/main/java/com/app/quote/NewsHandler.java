package com.app.quote;

import com.app.quote.protocol.NewsData;
import com.app.quote.protocol.PacketHeader;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.update.NewsView;
import com.quarinex.settings.StringUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * News / information state of TradeSession (its field {@code newsHandler}, state 0x7100): the
 * news list of one category (InfoIndex) or of one contract (symbol), the page shown and the news
 * panel it feeds.
 * <p>
 * List replies (1001, sub code other than 1001) are text tables (\u0001-separated: column count, 0,
 * 0, column names, then the values row by row) with the columns InfoIndex, Title (or Content),
 * Time and ChildDataType. The rows become a NewsData given to the news panel, which is told to
 * rebuild (event 22).
 */
public class NewsHandler {

	/** Time of the last list request (ms); lists younger than CACHE_MS are served from memory. */
	public static long lastRequestTime = 0L;
	private static final long CACHE_MS = 60000L;
	/** Category list shown when no contract is chosen. */
	public static final String DEFAULT_SYMBOL = "新闻资讯";

	/** The controller of the current session (static refresh/requestRefresh act on it). */
	private static NewsHandler current = null;

	public TradeSession session;
	/** Items of the list held (NewsData.Item), in page order. */
	public final ArrayList<NewsData.Item> items = new ArrayList<NewsData.Item>();
	/** Contract news already asked for, by key ("code" or "prefix*"). */
	public final HashMap<String, Boolean> requested = new HashMap<String, Boolean>();
	public int mode = 0;

	/** A news text was asked for by the news panel: its reply goes to the panel (event 38). */
	private volatile boolean detailRequested = false;
	private Object view = null;
	private Object currentView = null;
	private String symbol = DEFAULT_SYMBOL;
	private int sortType = 0;
	private int pageIndex = 0;
	private int heldIndex = -1;
	private final Vector<String> categories = new Vector<String>();

	public NewsHandler(TradeSession session) {
		this.session = session;
		current = this;
	}

	/** The news panel after a refresh: redraws its list. */
	public static void refresh() {
		NewsHandler c = current;
		if (c != null) {
			c.deliver();
		}
	}

	/** Asks the server for the first page of the current list again. */
	public static void requestRefresh() {
		NewsHandler c = current;
		if (c == null || c.session == null) {
			return;
		}
		c.items.clear();
		c.heldIndex = -1;
		c.pageIndex = 0;
		c.session.requestInfo(false, c.sortType, 0, 20);
	}

	/** True when a list of infoIndex with at least count items is held and fresh. */
	public boolean hasCached(int infoIndex, int count) {
		return infoIndex == heldIndex && items.size() >= count
				&& System.currentTimeMillis() - lastRequestTime < CACHE_MS;
	}

	/** Reads a news list reply. */
	public boolean handle(DataInputStream in, PacketHeader header) {
		byte[] data;
		try {
			data = new byte[in.available()];
			in.readFully(data);
		} catch (IOException e) {
			return false;
		}
		String[] fields = StringUtil.toText(data).split("\u0001", -1);
		if (fields.length < 3) {
			return false;
		}
		int columns;
		try {
			columns = Integer.parseInt(fields[0].trim());
		} catch (NumberFormatException e) {
			return false;
		}
		int first = 3;
		if (columns <= 0 || fields.length < first + columns) {
			return false;
		}
		String[] names = new String[columns];
		System.arraycopy(fields, first, names, 0, columns);
		if (pageIndex <= 0) {
			items.clear();
			categories.clear();
		}
		for (int pos = first + columns; pos + columns <= fields.length; pos += columns) {
			if (fields[pos].length() == 0 && (pos + 1 >= fields.length || fields[pos + 1].length() == 0)) {
				break;
			}
			NewsData.Item item = new NewsData.Item();
			for (int c = 0; c < columns; c++) {
				String name = names[c];
				String value = fields[pos + c];
				if ("InfoIndex".equals(name) || "InfoID".equals(name)) {
					item.id = value;
				} else if ("Title".equals(name) || "Content".equals(name)) {
					item.content = value;
				} else if ("Time".equals(name)) {
					item.time = value;
				} else if ("ChildDataType".equals(name)) {
					item.type = value;
				} else if ("Category".equals(name) && !categories.contains(value)) {
					categories.add(value);
				}
			}
			items.add(item);
		}
		heldIndex = sortType;
		deliver();
		return true;
	}

	private void deliver() {
		Object target = currentView != null ? currentView : view;
		if (target instanceof NewsView) {
			NewsData data = new NewsData();
			data.items = items.toArray(new NewsData.Item[items.size()]);
			((NewsView) target).setData(data, new Vector<String>(categories));
		}
		ToastUtil.send(22);
	}

	/** Asks for the text of item position of the list held. */
	public void requestDetail(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		NewsData.Item item = items.get(position);
		int kind = "2".equals(item.type) ? 2 : 1;
		detailRequested = true;
		if (!session.sendInfoIndex(kind, item.id, 10000, "", "")) {
			detailRequested = false;
		}
	}

	/** True once after requestDetail: the news text that arrives belongs to the news panel. */
	public synchronized boolean takeDetailRequest() {
		boolean asked = detailRequested;
		detailRequested = false;
		return asked;
	}

	/** More than one category: the panel shows a second-level list. */
	public boolean isExtended() {
		return categories.size() > 1;
	}

	/** Back to the category list. */
	public void reset() {
		symbol = DEFAULT_SYMBOL;
		pageIndex = 0;
		requested.clear();
	}

	/** Drops the list held. */
	public void clear() {
		items.clear();
		categories.clear();
		heldIndex = -1;
		pageIndex = 0;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String value) {
		symbol = value == null || value.length() == 0 ? DEFAULT_SYMBOL : value;
	}

	public String getDefaultSymbol() {
		return DEFAULT_SYMBOL;
	}

	/** InfoIndex of the list shown. */
	public int getSortType() {
		return sortType;
	}

	public void setSortType(int value) {
		sortType = value;
	}

	public void setPageIndex(int value) {
		pageIndex = value;
	}

	public void setRequested(String key, Boolean value) {
		requested.put(key, value);
	}

	/** The panel the host screen shows (JQuoteNewsTitle). */
	public void setView(Object value) {
		view = value;
	}

	public Object getCurrentView() {
		return currentView;
	}

	/** The panel the lists go to (JViewQuote's symbol / trade news). */
	public void setCurrentView(Object value) {
		currentView = value;
	}
}
