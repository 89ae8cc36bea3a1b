/*
 * Holds the current page of the quote list and the paging, selection and sort state the list
 * screen reads. A page comes either from a watch list held in memory (setItems, load) or from a
 * server reply (handle). load also sends a quote request for the page's codes, and when the codes
 * match, handle writes that reply into the same rows. isCached and loadFromCache use the time and
 * page of the last reply to decide whether a list can be shown again without a new request. Most
 * flags are public fields set by the screens; the methods here reset them in groups and send event
 * 89 for a redraw.
 */
package com.app.quote;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.ContractDescriptor;
import com.app.quote.protocol.PacketHeader;
import com.lorsaren.ScreenMetrics;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The quote list of TradeSession (its field {@code listHandler}): the watch list (state 0x7000)
 * and the market block / ranking lists (state 0x8800). Holds the rows of the current page and the
 * paging, selection and sort state the list screen draws from.
 * <p>
 * List replies (52 block page, 53 ranking, 153 quotes of the shown codes) carry
 * {@code short total | short count | count × BlockItem}. A reply whose rows are the rows already
 * shown updates them in place; any other reply replaces the page. Each reply ends with event 89
 * (the market screen redraws).
 */
public class ListHandler {

	/** Rows kept when a page is loaded again from memory: at most three minutes old. */
	private static final long CACHE_MS = 180000L;

	public TradeSession session;

	/** Rows of the current page as received. */
	public BlockItem[] items = null;
	/** Rows shown (the page the selection refers to). */
	public BlockItem[] rows = null;
	/** Contract of each row, for the quote cache. */
	public BlockItem[] contracts = null;
	public BlockItem selection = null;

	public int pageIndex = 0;
	public int selectedRow = 1;
	public int selectedIndex = -1;
	public int rowOffset = 0;
	public int rowCount = 0;
	public int visibleRows = 0;
	public int startIndex = 0;
	public int count = 0;
	public int total = 0;
	public int pendingCount = 0;

	/** 0 watch list, 1 block list, 2 ranking. */
	public int mode = 0;
	public int state = 0;
	/** 0 idle, 1 requested, 2 loaded. */
	public int status = 0;
	public int loadState = 0;
	public int queryMode = 0;
	public int viewType = 0;
	public int columnType = 0;
	public int sortState = 0;
	public int sortColumn = -2;
	public int focusColumn = 1;
	public int errorCode = 0;
	public int filterType = 0;
	public byte filterFlag = 0;
	public byte marketFlag = 0;
	public byte group = 0;
	public int level = 0;
	public int listTag = 0;
	/** Where the shown list came from, the list BACK from a chart returns to (JViewQuote.handleRefresh). */
	public int source = 0;
	/** Sort direction of sortColumn (0 none, 1 ascending, 2 descending). */
	public byte sortOrder = 0;
	public short code = 0;
	public byte market = 0;

	public boolean loading = false;
	public boolean busy = false;
	public boolean active = false;
	public boolean ready = false;
	public boolean finished = false;
	public boolean disabled = false;
	public boolean listLoaded = false;
	public boolean needRefresh = false;
	public boolean sortMode = false;
	public boolean scrolled = false;
	public boolean customMode = false;
	public boolean stale = false;
	public boolean reloading = false;
	public boolean refreshing = false;
	public boolean snapshotMode = false;
	public boolean snapshotSaved = false;
	public boolean historySaved = false;
	public boolean fromCache = false;
	public boolean loaded = false;
	/** The list shows search results. */
	public boolean searchMode = false;
	/** A row's detail is open over the list. */
	public boolean detailShown = false;

	private long loadedAt = 0L;
	private int loadedPage = -1;
	private int loadedKind = -1;

	public ListHandler(TradeSession session) {
		this.session = session;
		// One row more than the screen page size, or 11 when the page size is not known.
		this.visibleRows = ScreenMetrics.pageSize > 0 ? ScreenMetrics.pageSize + 1 : 11;
	}

	/** Reads a list or quote reply of the current state. */
	public boolean handle(DataInputStream in, PacketHeader header) {
		BlockItem[] received;
		int listTotal;
		try {
			listTotal = in.readShort();
			int n = in.readShort();
			// A negative count is read as an empty page.
			if (n < 0) {
				n = 0;
			}
			received = new BlockItem[n];
			for (int i = 0; i < n; i++) {
				received[i] = new BlockItem();
				received[i].read(in);
			}
		} catch (IOException e) {
			// On a read failure the page stays as it was; only the loading state is cleared.
			loading = false;
			status = 0;
			return false;
		}
		// 34816 is 0x8800, the block and ranking state: the code and market of the request are
		// recorded so that isCached can compare them.
		if ((session.state & 0xff00) == 34816) {
			code = session.requestCode;
			market = session.requestMarket;
		}
		// A quote reply for the rows already shown updates them in place, so the selection and
		// paging are kept and total is left as it was.
		if (sameRows(received)) {
			for (int i = 0; i < received.length; i++) {
				rows[i].copyFrom(received[i]);
			}
		} else {
			setRows(received);
			// total is at least the number of rows received, even when the reply's own total is
			// smaller.
			total = Math.max(listTotal, received.length);
		}
		// Each reply takes one off the count of requests that reset added, never going below 0.
		if (pendingCount > 0) {
			pendingCount--;
		}
		loading = false;
		busy = false;
		stale = false;
		fromCache = false;
		loaded = true;
		listLoaded = true;
		status = 2;
		loadState = 2;
		// loadedAt and loadedPage stamp this reply for isCached and loadFromCache.
		loadedAt = System.currentTimeMillis();
		loadedPage = pageIndex;
		needRefresh = true;
		ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
		ToastUtil.send(89);
		return true;
	}

	/** Reads a ranking reply (53): same layout as a list page. */
	public boolean onStatus(DataInputStream in, PacketHeader header) {
		mode = 2;
		return handle(in, header);
	}

	private boolean sameRows(BlockItem[] received) {
		// Matches when the reply's codes are, in order, the first rows shown; a reply shorter than
		// the page still matches, but an empty or longer one never does.
		if (rows == null || received.length == 0 || received.length > rows.length) {
			return false;
		}
		for (int i = 0; i < received.length; i++) {
			if (rows[i] == null || !sameKey(rows[i], received[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean sameKey(BlockItem a, BlockItem b) {
		ContractKey ka = a.info.key;
		ContractKey kb = b.info.key;
		return ka != null && ka.matches(kb);
	}

	private void setRows(BlockItem[] received) {
		// The three fields share the one array, so a change to a row is seen through all of them.
		items = received;
		rows = received;
		contracts = received;
		rowCount = received.length;
		count = received.length;
		// selectedRow counts from 1 and is pulled back to the last row when the page shrank; an
		// empty page leaves it at 1.
		if (selectedRow > rowCount) {
			selectedRow = rowCount > 0 ? rowCount : 1;
		}
	}

	/** Shows the watch-list page pageIndex from list (BlockItem copies) and asks for its quotes. */
	public boolean load(Vector list) {
		setItems(list);
		loading = true;
		status = 1;
		ContractKey[] codes = pageCodes();
		// An empty page sends no request, marks the list finished and returns false.
		if (codes == null || codes.length == 0) {
			loading = false;
			finished = true;
			ToastUtil.send(89);
			return false;
		}
		return session.sendQuoteRequest(codes, 1);
	}

	/** Shows the watch-list page pageIndex from list without a request. */
	public void setItems(Vector list) {
		int size = list == null ? 0 : list.size();
		int pageSize = ScreenMetrics.pageSize > 0 ? ScreenMetrics.pageSize : 10;
		int first = pageIndex * pageSize;
		// A page past the end moves back to the last page: page size 10, 25 codes and pageIndex 5
		// give page 2 with rows 20..24. With no codes, (0 - 1) / 10 is 0 in Java, giving page 0
		// and an empty page.
		if (first >= size && pageIndex > 0) {
			pageIndex = (size - 1) / pageSize;
			first = pageIndex * pageSize;
		}
		int n = Math.max(0, Math.min(pageSize, size - first));
		BlockItem[] page = new BlockItem[n];
		for (int i = 0; i < n; i++) {
			page[i] = (BlockItem) list.elementAt(first + i);
		}
		setRows(page);
		total = size;
		// finished is true when this page reaches the last code.
		finished = first + n >= size;
		needRefresh = true;
	}

	private ContractKey[] pageCodes() {
		if (rows == null) {
			return null;
		}
		ContractKey[] codes = new ContractKey[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// A null row gives a null code in the same place, so the codes line up with the rows.
			codes[i] = rows[i] == null ? null : rows[i].info.key;
		}
		return codes;
	}

	/** Descriptors of the shown rows (the codes refreshed by the poll). */
	public ContractDescriptor[] getRequests() {
		if (rows == null) {
			return null;
		}
		ContractDescriptor[] requests = new ContractDescriptor[rows.length];
		for (int i = 0; i < rows.length; i++) {
			requests[i] = rows[i] == null ? null : rows[i].info;
		}
		return requests;
	}

	/** Descriptors of the received rows. */
	public ContractDescriptor[] getItems() {
		if (items == null) {
			return new ContractDescriptor[0];
		}
		ContractDescriptor[] result = new ContractDescriptor[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = items[i] == null ? null : items[i].info;
		}
		return result;
	}

	public int getCount() {
		return items == null ? 0 : items.length;
	}

	/** True when the list of code/market is loaded, fresh and holds count rows: no request needed. */
	public boolean isCached(int listCode, int listMarket, int rowsWanted) {
		// The rows must cover the rows wanted, or the whole list if it is shorter: with total 8
		// and 10 wanted, 8 rows suffice. The page must be the one last loaded and no older than
		// CACHE_MS.
		return loaded && !stale && listCode == code && listMarket == market && rows != null
				&& rows.length > 0 && rows.length >= Math.min(rowsWanted, total) && pageIndex == loadedPage
				&& System.currentTimeMillis() - loadedAt <= CACHE_MS;
	}

	/**
	 * Shows the ranking page again from memory when it is the page last loaded for this market and
	 * kind and still fresh; its quotes are requested anew.
	 */
	public boolean loadFromCache(int listMarket, int kind, int page) {
		if (!loaded || rows == null || rows.length == 0 || page != loadedPage || kind != loadedKind
				|| listMarket != market || System.currentTimeMillis() - loadedAt > CACHE_MS) {
			// On a miss, the kind and market asked for are recorded, so a later call for the same
			// kind and market can match once its reply has come.
			loadedKind = kind;
			market = (byte) listMarket;
			return false;
		}
		fromCache = true;
		needRefresh = true;
		ToastUtil.send(89);
		// The rows shown come from memory, but their quotes are asked for again.
		session.sendQuoteRequest(pageCodes(), 1);
		return true;
	}

	public void clear() {
		items = null;
		rows = null;
		contracts = null;
		selection = null;
		count = 0;
		rowCount = 0;
		total = 0;
		loaded = false;
		listLoaded = false;
		status = 0;
	}

	public void clearSelection() {
		selection = null;
		selectedRow = 1;
		rowOffset = 0;
	}

	/** Marks the shown page to be drawn again. */
	public void refresh() {
		needRefresh = true;
		ToastUtil.send(89);
	}

	/** Redraws the list when it is the page shown (poll tick). */
	public void refreshList() {
		// 28672 is 0x7000 (watch list) and 34816 is 0x8800 (block or ranking); in any other state
		// the list is not redrawn.
		if (rows != null && ((session.state & 0xff00) == 28672 || (session.state & 0xff00) == 34816)) {
			refresh();
		}
	}

	/** New request pending: the page is reloaded from its first row. */
	public void reset() {
		loading = true;
		loaded = false;
		snapshotSaved = false;
		historySaved = false;
		// Each call counts one more pending request, which handle takes off again.
		pendingCount++;
	}

	/** Drops the rows when the column set changes (full) or only the paging. */
	public void resetList(boolean full) {
		pageIndex = 0;
		rowOffset = 0;
		selectedRow = 1;
		startIndex = 0;
		if (full) {
			// Without full, the rows stay and only the paging and selection go back to the start.
			clear();
		}
	}

	public void resetLayout() {
		rowOffset = 0;
		scrolled = false;
		needRefresh = true;
	}

	/** Back to the list after a detail view: the selection and page stay, the rows are redrawn. */
	public void restoreState() {
		active = true;
		loading = false;
		needRefresh = true;
	}

	/** Stops the running list request; with clear the page is dropped too. */
	public void stopRefresh(boolean clear) {
		active = false;
		loading = false;
		refreshing = false;
		// A reply that arrives after this leaves pendingCount at 0, because handle only decrements
		// it above 0.
		pendingCount = 0;
		if (clear) {
			clear();
		}
	}

	/** Leaves sort mode; with restore the unsorted order is requested again. */
	public void exitSort(boolean restore) {
		sortMode = false;
		sortColumn = -2;
		sortState = 0;
		if (restore) {
			// stale makes isCached fail, so the list is fetched again.
			stale = true;
			needRefresh = true;
		}
	}

	/**
	 * Sort by a column code (high byte ignored): the same column again flips the order, another
	 * column sorts descending first; the list is asked for again from its first page.
	 */
	public void setSort(int column) {
		if (sortMode && sortColumn == column) {
			// Example: with column 3 sorted descending (2), setSort(3) gives ascending (1) and a
			// second call gives descending again; setSort(4) then starts at descending.
			sortOrder = (byte) (sortOrder == 2 ? 1 : 2);
		} else {
			sortColumn = column;
			sortOrder = 2;
		}
		sortMode = true;
		sortState = sortOrder;
		pageIndex = 0;
		rowOffset = 0;
		selectedRow = 1;
		// stale keeps isCached from serving the rows in their old order.
		stale = true;
		needRefresh = true;
	}

	/** Market flag of the shown list (SecurityInfo.marketFlag; 11 = mixed). */
	public void setFlag(byte flag) {
		marketFlag = flag;
		needRefresh = true;
	}

	public void setGroup(byte value) {
		group = value;
	}

	public void setLevel(int value) {
		level = value;
	}

	/** Switches the list view type (8888 = emptied watch list) and tells the screens. */
	public void postEvent(int code) {
		viewType = code;
		needRefresh = true;
		ToastUtil.send(89);
	}
}
