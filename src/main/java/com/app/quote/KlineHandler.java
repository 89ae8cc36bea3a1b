/*
 * Holds the bars of one contract and period for the K-line chart, and the window of those bars
 * that is drawn. open copies the session's current contract and clears the bars when it changed.
 * handle reads each reply, puts it in front of the held bars or in their place, and recomputes the
 * price and indicator ranges of the window; refresh and setVisibleCount move the window. The bars'
 * periodCode is taken from session.state in init and merge, so the session must already be in the
 * period's K-line state when these run; loadCached compares that value.
 */
package com.app.quote;

import com.app.quote.protocol.BarData;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ChartData;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.chart.AverageCalculator;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.common.KlineTime;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.quarinex.settings.TradeConfig;
import com.quote.core.calc.IndicatorCalculator;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * K-line state of TradeSession (its field {@code klineHandler}, state 0x8900 | period): the contract
 * shown, its bars (ChartData) and the window of bars the chart draws.
 * <p>
 * K-line replies (150, 156) carry {@code ContractKey key | short count | count × bar}, oldest bar
 * first, each bar {@code int time (KlineTime packing) | float open | float high | float low |
 * float close | int volume | int position}. Bars older than the ones held are put in front (the
 * chart asked for more history); otherwise the bars are replaced. Each reply ends with event 89.
 */
public class KlineHandler {

	/** Most bars kept for one contract and period. */
	private static final int MAX_BARS = 2000;

	public TradeSession session;
	/** View handler the market data loads report to (not used by this handler). */
	public Object handler = null;

	/** Contract whose bars are held. */
	public BlockItem currentContract = null;
	/** Market of that contract (market type, unit, sessions). */
	public SecurityInfo contract = null;

	/** Packed date/time (KlineTime) the next request starts from. */
	public int startTime;
	/** Bars asked for per request. */
	public int barsPerRequest = 200;
	public int periodCount = 0;
	public int period = 10;
	public int selected = 0;
	public int total = 0;
	public int firstIndex = 0;
	public int lastIndex = -1;
	public boolean requestPending = false;
	public boolean requested = false;
	public boolean fetching = false;
	public boolean crosshairDisabled = false;
	/** The K-line page is shown: replies redraw it. */
	public boolean active = false;

	/** Chart window: bars held, first/last bar drawn, bars per screen. */
	public int dataCount = 0;
	public int startIndex = 0;
	public int endIndex = -1;
	public int visibleCount = 0;
	public int maxVisible = 0;
	public int defaultVisible = 0;
	public int fullCount = 0;
	/** Empty slots drawn right of the last bar. */
	public int extraCount = 0;
	public int indicatorIndex = 0;
	public int indicator = 0;

	private final ChartData chartData = new ChartData();

	public KlineHandler(TradeSession session) {
		this.session = session;
		// The first request starts from the current time, that is, from the newest bars.
		this.startTime = nowPacked();
	}

	/** State value of a K-line period code (1..20): 0x8900 + code. */
	public static int stateFor(int period) {
		if (period < 1 || period > 20) {
			return 0;
		}
		// 35072 is 0x8900, so period code 5 gives 35077; codes outside 1..20 give 0.
		return 35072 + period;
	}

	private static int nowPacked() {
		Calendar c = Calendar.getInstance();
		// Calendar months run from 0, hence the +1 before packing.
		return KlineTime.pack(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** New period or contract: drops the bars; the next request starts from now. */
	public void init() {
		// Bars, window and request flags are reset together, and startTime goes back to now, so
		// the next request asks for the newest bars.
		chartData.setBars(null, 0);
		chartData.periodCode = session.state;
		dataCount = 0;
		total = 0;
		startIndex = 0;
		endIndex = -1;
		firstIndex = 0;
		lastIndex = -1;
		fullCount = 0;
		selected = 0;
		requested = false;
		fetching = false;
		startTime = nowPacked();
	}

	/** Shows the K-lines of the session's current contract. */
	public void open() {
		BlockItem item = session.currentConnection;
		if (item != null) {
			// Bars are dropped only when the contract changes; the same contract keeps its bars
			// and window.
			if (currentContract == null || !sameContract(currentContract, item)) {
				init();
			}
			// A copy is kept, so later changes to the session's item do not alter the contract the
			// replies are checked against.
			currentContract = new BlockItem();
			currentContract.copyFrom(item);
			session.klineContract = currentContract; // K-line requests (150/156) ask for this contract
			contract = SecurityRegistry.getInstance().find(item.info.key.marketId);
		}
		requestPending = true;
		active = true;
		ToastUtil.send(89);
	}

	private static boolean sameContract(BlockItem a, BlockItem b) {
		ContractKey ka = a.info.key;
		return ka != null && ka.matches(b.info.key);
	}

	/** Chooses the period with the given index into the session's period list. */
	public void select(int level) {
		selected = level;
		// selected always takes the index, but period only takes an index in range; periodCount 0
		// sets no upper limit.
		if (level >= 0 && (periodCount == 0 || level < periodCount)) {
			period = level;
		}
	}

	/** Bars served from memory when the contract and period are those held. */
	public boolean loadCached(BlockItem item, int periodCode) {
		if (item == null || currentContract == null || dataCount == 0) {
			return false;
		}
		// The bars must be of the same contract, and their recorded state must equal the state of
		// the asked period; then only a redraw is sent and no request is needed.
		if (!sameContract(currentContract, item) || chartData.periodCode != stateFor(periodCode)) {
			return false;
		}
		ToastUtil.send(89);
		return true;
	}

	/** The market table of the contract arrived (reply 50); the bars can be requested now. */
	public void onMarketLoaded(Object view, short marketId) {
		if (currentContract != null && currentContract.info.key.marketId == marketId) {
			contract = SecurityRegistry.getInstance().find(marketId);
			requestPending = true;
		}
	}

	/** Reads a K-line reply. */
	public boolean handle(DataInputStream in, PacketHeader header) {
		BarData[] bars;
		try {
			ContractKey key = new ContractKey();
			key.read(in);
			// A reply for another contract is consumed without changing the bars; with no contract
			// held, every reply is taken.
			if (currentContract != null && !currentContract.info.key.matches(key)) {
				return true;
			}
			int n = Math.max(0, in.readShort());
			bars = new BarData[n];
			for (int i = 0; i < n; i++) {
				BarData bar = new BarData();
				bar.time = in.readInt();
				bar.open = in.readFloat();
				bar.high = in.readFloat();
				bar.low = in.readFloat();
				bar.close = in.readFloat();
				bar.volume = in.readInt();
				bar.position = in.readInt();
				bars[i] = bar;
			}
		} catch (IOException e) {
			// A read failure leaves the held bars as they were and only clears fetching, so a new
			// request can go out.
			fetching = false;
			return false;
		}
		merge(bars);
		updateRanges();
		requested = true;
		requestPending = false;
		fetching = false;
		ToastUtil.send(ActivityInterface.HIDE_PROGRESS); // the request is answered: no longer busy (zoom-out asks for history only when idle)
		if (active) {
			ToastUtil.send(89);
		}
		return true;
	}

	private void merge(BarData[] bars) {
		BarData[] held = chartData.bars;
		int heldCount = chartData.count;
		BarData[] result;
		int added = 0;
		// A reply counts as older history only when its newest bar is strictly older than the
		// oldest bar held; a reply that overlaps the held bars replaces them.
		if (heldCount > 0 && bars.length > 0 && bars[bars.length - 1].time < held[0].time) {
			// older history in front of the bars held
			int n = Math.min(MAX_BARS, bars.length + heldCount);
			result = new BarData[n];
			// Example: 300 held and 200 older bars give 500 with added 200. 1900 held and 200
			// older give n 2000 and added 100, so only the newest 100 of the reply go in front and
			// all held bars stay. With 2000 held, nothing is added.
			added = n - heldCount;
			if (added < 0) {
				added = 0;
			}
			System.arraycopy(bars, bars.length - added, result, 0, added);
			System.arraycopy(held, 0, result, added, Math.min(heldCount, n - added));
		} else {
			int n = Math.min(MAX_BARS, bars.length);
			result = new BarData[n];
			// Only the newest MAX_BARS of the reply are kept.
			System.arraycopy(bars, bars.length - n, result, 0, n);
		}
		chartData.setBars(result, result.length);
		chartData.periodCode = session.state;
		dataCount = result.length;
		total = dataCount;
		fullCount = bars.length < barsPerRequest && added == 0 ? dataCount : dataCount + 1; // all held once a reply falls short
		// Bars put in front shift every index, so the window moves by added and keeps showing the
		// same bars.
		if (added > 0) {
			startIndex += added;
			endIndex += added;
		} else {
			endIndex = dataCount - 1;
			int shown = visibleCount > 0 ? visibleCount : defaultVisible;
			// A replacing reply puts the window at the newest bar: 200 bars with 60 visible give
			// 140..199; with no width known, it starts at 0.
			startIndex = shown > 0 ? Math.max(0, endIndex - shown + 1) : 0;
		}
		firstIndex = 0;
		lastIndex = dataCount - 1;
		if (dataCount > 0) {
			// startTime becomes the oldest bar held.
			startTime = result[0].time;
		}
	}

	/** Bars held, for the chart. */
	public ChartData getChartData() {
		return chartData;
	}

	/** Clamps the window to the bars held and asks for a redraw. */
	public void refresh() {
		// endIndex may reach up to extraCount slots past the last bar, leaving empty space on the
		// right.
		if (endIndex > dataCount - 1 + extraCount) {
			endIndex = dataCount - 1 + extraCount;
		}
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (startIndex > endIndex) {
			// When endIndex is -1 (no bars), startIndex becomes 0.
			startIndex = Math.max(0, endIndex);
		}
		updateRanges();
		ToastUtil.send(89);
	}

	/** Price range (main panel) and indicator range (sub panel) of the window drawn. */
	private void updateRanges() {
		if (chartData.count == 0) {
			return;
		}
		IndicatorCalculator calculator = new IndicatorCalculator(chartData);
		// Moving averages are computed once per bar set (maCount 0), using the session state from
		// TradeConfig.
		if (chartData.maCount == 0) {
			new AverageCalculator(chartData).calculate(TradeConfig.getSessionState());
		}
		// The window can extend into the empty slots, so the range stops at the last real bar.
		int last = Math.min(endIndex, chartData.count - 1);
		calculator.updatePriceRange(startIndex, last);
		// The sub-panel range is computed for QuoteConfig.indicator.
		calculator.updateRange(QuoteConfig.indicator, startIndex, last);
	}

	/** Shows count bars ending at the newest one (fit = count is also the new default). */
	public void setVisibleCount(int count, boolean fit) {
		// A count below 1 is taken as 1; with 200 bars and count 50, the window becomes 150..199.
		visibleCount = Math.max(1, count);
		if (fit) {
			defaultVisible = visibleCount;
		}
		endIndex = dataCount - 1;
		startIndex = Math.max(0, endIndex - visibleCount + 1);
	}

	public void setIndicator(int code) {
		indicator = code;
		updateRanges();
	}

	/** The sub-panel indicator changes: its series are computed again. */
	public void resetIndicator() {
		// Only the computed series are dropped; the bars and the window stay.
		chartData.clearSeries();
	}
}
