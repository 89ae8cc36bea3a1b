/*
 * Holds the minute chart of one contract as an array of per-minute slots and fills it from
 * replies. open() and onMarketLoaded() take the contract and its market, and layoutSessions()
 * sizes the slots from the market's session minutes. handle() then reads a reply, stores each
 * point at its slot, recomputes the chart ranges and marks the data ready. setRequest() and
 * handle() together count pending requests, applyQuote() moves the latest minute with polled
 * quotes, and every change ends with event 89.
 */
package com.app.quote;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.DayInfo;
import com.app.quote.protocol.MinuteData;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.common.KlineTime;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Minute chart (分时) state of TradeSession (its field {@code minuteHandler}, state 0x8400): the
 * contract shown, its market sessions and one slot per trading minute (MinuteData ticks).
 * <p>
 * Minute replies (152) carry {@code ContractKey key | int tradeDate (KlineTime packing) | float
 * preClose | short count | count × point}, each point {@code short slot (minute index from the
 * session open) | float price | float average | int volume | int position}. Points fill the
 * slots; a reply ends with event 89.
 */
public class MinuteHandler {

	public TradeSession session;
	/** View handler the market data loads report to (not used by this handler). */
	public Object handler = null;

	/** Contract shown. */
	public BlockItem contract = null;
	/** Its market (sessions, volume unit). */
	public SecurityInfo market = null;
	/**
	 * Slot arrays indexed by minute slot; null until layoutSessions() or the first reply sizes
	 * them.
	 */
	public MinuteData ticks = null;
	/** Slots of one trading day and slots filled. */
	public int pointCount = 0;
	/**
	 * Highest slot received plus one: with points at slots 0 to 4 and 9 it is 10, and the gap
	 * stays zero.
	 */
	public int tickCount = 0;
	/** First session open and last session close, minutes relative to 08:00 (SecurityRegistry.minuteOffset). */
	public int openTime = 0;
	public int closeTime = 0;
	/** Trading day, KlineTime packing. */
	public int tradeDate = 0;
	/** Data of the shown contract is complete. */
	public boolean ready = false;
	/** Requests sent and not answered. */
	public int pending = 0;

	private Object request = null;
	private DayInfo dayInfo = null;

	public MinuteHandler(TradeSession session) {
		this.session = session;
	}

	/** Shows the minute chart of the session's current contract. */
	public void open() {
		BlockItem item = session.currentConnection;
		if (item == null) {
			return;
		}
		// A new contract drops the old minutes before it is copied in; the same contract keeps
		// them for a quick return.
		if (contract == null || !sameContract(contract, item)) {
			reset();
			contract = new BlockItem();
			contract.copyFrom(item);
		}
		market = SecurityRegistry.getInstance().find(item.info.key.marketId);
		layoutSessions();
		ToastUtil.send(89);
	}

	private static boolean sameContract(BlockItem a, BlockItem b) {
		ContractKey ka = a.info.key;
		return ka != null && ka.matches(b.info.key);
	}

	private void layoutSessions() {
		if (market == null || market.sessions == null || market.sessions.length == 0) {
			return;
		}
		// The arrays are rebuilt only when the slot count totalMinutes() + 1 changes, so a
		// relayout with the same market keeps the minutes received.
		int total = market.totalMinutes() + 1;
		openTime = toOffset(market.sessions[0].start);
		closeTime = toOffset(market.sessions[market.sessions.length - 1].end);
		if (ticks == null || pointCount != total) {
			pointCount = total;
			ticks = new MinuteData(total);
			ticks.state = session.state;
			tickCount = 0;
		}
	}

	/** A session time as SecurityRegistry.minuteOffset counts it: minutes relative to 08:00 of the trading day. */
	private static int toOffset(int minutes) {
		return minutes; // SecurityInfo sessions are relative to 08:00 already
	}

	/** Drops the minutes held. */
	public void reset() {
		ready = false;
		pending = 0;
		tickCount = 0;
		ticks = null;
		pointCount = 0;
		contract = null;
		market = null;
	}

	/** True when the minutes of item are held complete: no request needed. */
	public boolean isCached(BlockItem item) {
		// All of these must hold, so after a reset or an empty reply a new request is needed.
		return ready && contract != null && item != null && sameContract(contract, item) && ticks != null
				&& tickCount > 0;
	}

	/** Market of the contract shown, or of the session's current contract. */
	public SecurityInfo getSessionInfo() {
		if (market == null && session.currentConnection != null) {
			market = SecurityRegistry.getInstance().find(session.currentConnection.info.key.marketId);
			layoutSessions();
		}
		return market;
	}

	/** Trading day to ask for: the one last received, else today (yyyymmdd). */
	public DayInfo getDayInfo() {
		if (dayInfo == null) {
			dayInfo = new DayInfo();
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH counts from zero, hence the + 1; the result has the same yyyymmdd
			// form that handle() builds.
			dayInfo.day = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
					+ c.get(Calendar.DAY_OF_MONTH);
		}
		return dayInfo;
	}

	public void setDayInfo(DayInfo info) {
		dayInfo = info;
	}

	/** The request body just sent (its range is answered by the next reply). */
	public void setRequest(Object body) {
		request = body;
		// Every request counts as pending until handle() reads a reply.
		pending++;
	}

	/** The market table of the contract arrived (reply 50): the sessions are known now. */
	public void onMarketLoaded(Object view, short marketId) {
		// Only the market of the contract shown triggers a relayout.
		if (contract != null && contract.info.key.marketId == marketId) {
			market = SecurityRegistry.getInstance().find(marketId);
			layoutSessions();
			ToastUtil.send(89);
		}
	}

	/** Reads a minute reply. */
	public boolean handle(DataInputStream in, PacketHeader header) {
		try {
			ContractKey key = new ContractKey();
			key.read(in);
			// A reply for another contract is read only as far as its key; true is returned and no
			// field changes.
			if (contract != null && !contract.info.key.matches(key)) {
				return true;
			}
			tradeDate = in.readInt();
			float preClose = in.readFloat();
			// A negative count is treated as no points.
			int n = Math.max(0, in.readShort());
			if (ticks == null) {
				getSessionInfo();
				// Without a known market the arrays are sized from the point count, with at least
				// one slot.
				if (ticks == null) {
					pointCount = Math.max(n, 1);
					ticks = new MinuteData(pointCount);
				}
			}
			ticks.preClose = preClose;
			ticks.basePrice = preClose;
			ticks.state = session.state;
			for (int i = 0; i < n; i++) {
				int slot = in.readShort();
				float price = in.readFloat();
				float average = in.readFloat();
				int volume = in.readInt();
				int position = in.readInt();
				// Out-of-range points are still read in full so the stream stays aligned, then
				// dropped.
				if (slot < 0 || slot >= pointCount) {
					continue;
				}
				ticks.prices[slot] = price;
				ticks.averages[slot] = average;
				ticks.volumes[slot] = volume;
				ticks.positions[slot] = position;
				if (slot + 1 > tickCount) {
					tickCount = slot + 1;
				}
			}
		} catch (IOException e) {
			return false;
		}
		updateRanges();
		if (pending > 0) {
			// Never goes below zero, even for a reply that was not asked for.
			pending--;
		}
		request = null;
		ready = true;
		KlineTime t = new KlineTime();
		t.setPacked(tradeDate);
		// The packed trade date becomes yyyymmdd, so getDayInfo() afterwards gives the day
		// received.
		getDayInfo().day = t.year * 10000 + t.month * 100 + t.day;
		ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
		ToastUtil.send(89);
		return true;
	}

	/** A poll's quote (153) of the contract shown: its last price is the latest minute's. */
	public void applyQuote(BlockItem quote) {
		if (ticks == null || tickCount == 0 || contract == null || !sameContract(contract, quote)) {
			return;
		}
		// The last filled slot takes the polled last price, then the ranges are recomputed.
		ticks.prices[tickCount - 1] = quote.lastPrice;
		updateRanges();
	}

	private void updateRanges() {
		if (ticks == null || tickCount == 0) {
			return;
		}
		float high = -Float.MAX_VALUE;
		float low = Float.MAX_VALUE;
		long maxVolume = 0;
		float posHigh = -Float.MAX_VALUE;
		float posLow = Float.MAX_VALUE;
		// Zero values count as empty: prices 10.0, 0 and 10.5 with an average of 10.2 give high
		// 10.5 and low 10.0.
		for (int i = 0; i < tickCount; i++) {
			float p = ticks.prices[i];
			if (p != 0) {
				high = Math.max(high, p);
				low = Math.min(low, p);
			}
			float a = ticks.averages[i];
			if (a != 0) {
				high = Math.max(high, a);
				low = Math.min(low, a);
			}
			maxVolume = Math.max(maxVolume, ticks.volumes[i]);
			if (ticks.positions[i] != 0) {
				posHigh = Math.max(posHigh, ticks.positions[i]);
				posLow = Math.min(posLow, ticks.positions[i]);
			}
		}
		// With no non-zero price or average the range collapses to preClose; positions fall back
		// to 0.
		ticks.high = high == -Float.MAX_VALUE ? ticks.preClose : high;
		ticks.low = low == Float.MAX_VALUE ? ticks.preClose : low;
		ticks.maxVolume = maxVolume;
		ticks.positionHigh = posHigh == -Float.MAX_VALUE ? 0 : posHigh;
		ticks.positionLow = posLow == Float.MAX_VALUE ? 0 : posLow;
		ticks.startIndex = 0;
		ticks.volumeStart = 0;
	}

	/** The quote of the shown contract changed (poll): redraw. */
	public void refresh() {
		if (ticks != null) {
			ToastUtil.send(89);
		}
	}

	/** Leaving the page: the minutes held stay valid for a quick return. */
	public void update() {
		if (ticks != null && contract != null) {
			// The minutes count as ready again only when at least one slot has been filled.
			ready = tickCount > 0;
		}
	}
}
