/*
 * Keeps the trade list of one contract for the deal detail page. showContract (or setContract)
 * fixes the contract and its market and empties the list. handle then reads each detail reply,
 * ignores replies for another contract, appends the deals not older than the newest held, trims
 * the list to its newest 1000 and moves the cursor. The contract must be set before replies
 * arrive, because with no contract every reply is taken. The drawing code reads the public fields
 * after event 89.
 */
package com.app.quote;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.PacketHeader;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Deal detail (成交明细) state of TradeSession (its field {@code dealHandler}, state 0x8F00): the
 * trades of the contract shown, newest last.
 * <p>
 * Detail replies (151) carry {@code ContractKey key | short count | count × deal}, oldest first,
 * each deal {@code int time (KlineTime packing) | float price | int volume | int openInterestChange
 * | byte side (0 none, 1 buy, 2 sell)}. Each reply ends with event 89.
 */
public class DealHandler {

	/** Range of deals held, as indexes of the trading day's deals. */
	public static class Cursor {
		public long first = 0L;
		public long last = 0L;
	}

	/** One trade. */
	public static class Deal {
		public int time;
		public float price;
		public int volume;
		public int openInterestChange;
		public byte side;
	}

	/** Most deals kept. */
	private static final int MAX_DEALS = 1000;

	public TradeSession session;
	public Cursor cursor = new Cursor();
	/** Market (sessions) of the contract shown. */
	public SecurityInfo sessionInfo = null;
	public BlockItem contract = null;
	public final ArrayList<Deal> deals = new ArrayList<Deal>();
	public boolean loaded = false;

	public DealHandler(TradeSession session) {
		this.session = session;
	}

	/** Drops the deals held. */
	public void clear() {
		deals.clear();
		loaded = false;
	}

	/** Starts a new range (nothing held). */
	public void init() {
		cursor.first = 0L;
		cursor.last = 0L;
	}

	/** Chooses the contract and its market. */
	public void setContract(BlockItem item, short marketId) {
		if (item != null) {
			contract = new BlockItem();
			// A copy is held, so later changes to the caller's item do not move the page to
			// another contract; a null item keeps the previous contract but still changes the
			// market.
			contract.copyFrom(item);
		}
		sessionInfo = SecurityRegistry.getInstance().find(marketId);
	}

	/** Opens the page for item; its deals are requested by TradeSession.openChartView. */
	public void showContract(BlockItem item) {
		if (item != null) {
			setContract(item, item.info.key.marketId);
		}
		clear();
		init();
		ToastUtil.send(89);
	}

	/** Poll tick on this page: redraw. */
	public void redraw() {
		if (loaded) {
			ToastUtil.send(89);
		}
	}

	/** Reads a deal detail reply. */
	public boolean handle(DataInputStream in, PacketHeader header) {
		try {
			ContractKey key = new ContractKey();
			key.read(in);
			// A reply for another contract is consumed (true) without touching the list or sending
			// any event.
			if (contract != null && !contract.info.key.matches(key)) {
				return true;
			}
			int n = Math.max(0, in.readShort());
			ArrayList<Deal> received = new ArrayList<Deal>(n);
			for (int i = 0; i < n; i++) {
				Deal d = new Deal();
				d.time = in.readInt();
				d.price = in.readFloat();
				d.volume = in.readInt();
				d.openInterestChange = in.readInt();
				d.side = in.readByte();
				received.add(d);
			}
			// Only deals at or after the newest time held are appended: with the newest held at
			// packed time T, a reply of T-1, T, T+1 adds T and T+1; with an empty list every deal
			// is taken.
			int lastTime = deals.isEmpty() ? Integer.MIN_VALUE : deals.get(deals.size() - 1).time;
			for (Deal d : received) {
				if (d.time >= lastTime) {
					deals.add(d);
				}
			}
			while (deals.size() > MAX_DEALS) {
				deals.remove(0);
			}
			// last counts every deal received, kept or not, and first is derived so the range
			// covers what is held: last 990 plus 20 received gives 1010, and with 1000 held first
			// becomes 10.
			cursor.last += received.size();
			cursor.first = Math.max(0L, cursor.last - deals.size());
		} catch (IOException e) {
			// Deals are appended only after the whole reply is read, so a read failure leaves the
			// list, the cursor and loaded unchanged.
			return false;
		}
		loaded = true;
		ToastUtil.send(ActivityInterface.HIDE_PROGRESS);
		ToastUtil.send(89);
		return true;
	}
}
