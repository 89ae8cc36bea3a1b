/*
 * Keeps one contract's descriptor and latest prices, updated from several reply records. Each load
 * or apply method overwrites only the fields its record carries and leaves the rest. Price levels
 * are always deep-copied in and out, so a record or another item never shares level objects with
 * this one. The tick and minute caches are the exception and are shared by reference.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One quote row: the contract descriptor ({@link #info}) and its latest prices.
 * Filled from the reply records by load/loadEntry/loadListEntry/applyTick/applyTrade/applyUpdate.
 */
public class BlockItem {
	/** Contract descriptor: key (market + code), name, trade code, decimals, kind. */
	public ContractDescriptor info = new ContractDescriptor();

	public float lastPrice;
	public float prevClose;
	public float prevSettle;
	public float settlePrice;
	public float open;
	public float high;
	public float low;
	public float averagePrice;
	/** Total volume of the day. */
	public int volume;
	/** Total volume before the latest tick. */
	public int lastVolume;
	/** Volume of the latest tick (volume - lastVolume). */
	public int currentVolume;
	public float amount;
	public int openInterest;
	public int prevOpenInterest;
	/** Open interest change against the previous day. */
	public int positionChange;
	public float volumeRatio;
	public int innerVolume;
	public int outerVolume;
	public int askCount;
	public PriceLevel[] asks = new PriceLevel[0];
	public int bidCount;
	public PriceLevel[] bids = new PriceLevel[0];
	/** Price scale of the contract (forex quotes). */
	public float scale;

	// option contracts
	public float strikePrice;
	public int dueDate;
	public float exerciseRatio;
	/** 1 = American, 2 = European. */
	public int exerciseStyle;
	/** 1 = put, 2 = call. */
	public int optionKind;

	public short decimals;
	public short dataType;
	public int groupId;
	public int quoteIndex;
	public byte tradeType;
	public int status;
	public byte subType;
	/** Cached tick and minute data of the contract (dropped when the contract changes). */
	public Object tickCache;
	public Object minuteCache;

	/**
	 * One row as the list and quote replies (52/53/153) carry it: ContractDescriptor info | QuoteBody |
	 * float volumeRatio | float strikePrice | int dueDate (yyyyMMdd) | float exerciseRatio |
	 * byte exerciseStyle | byte optionKind.
	 */
	public void read(DataInputStream in) throws IOException {
		// A fresh descriptor, so a descriptor object still held from before is not changed.
		info = new ContractDescriptor();
		info.readFields(in);
		// decimals mirrors the descriptor's value here and in the other load paths.
		decimals = info.decimals;
		QuoteBody q = new QuoteBody();
		q.read(in);
		applyBody(q);
		volumeRatio = in.readFloat();
		strikePrice = in.readFloat();
		dueDate = in.readInt();
		exerciseRatio = in.readFloat();
		exerciseStyle = in.readByte();
		optionKind = in.readByte();
	}

	public void write(DataOutputStream out) throws IOException {
		(info != null ? info : new ContractDescriptor()).write(out);
		toBody().write(out);
		out.writeFloat(volumeRatio);
		out.writeFloat(strikePrice);
		out.writeInt(dueDate);
		out.writeFloat(exerciseRatio);
		out.writeByte(exerciseStyle);
		out.writeByte(optionKind);
	}

	/** The price fields as a quote body. */
	public QuoteBody toBody() {
		QuoteBody q = new QuoteBody();
		q.lastPrice = lastPrice;
		q.prevClose = prevClose;
		q.prevSettle = prevSettle;
		q.settlePrice = settlePrice;
		q.open = open;
		q.high = high;
		q.low = low;
		q.averagePrice = averagePrice;
		q.volume = volume;
		q.lastVolume = lastVolume;
		q.openInterest = openInterest;
		q.prevOpenInterest = prevOpenInterest;
		q.amount = amount;
		q.innerVolume = innerVolume;
		q.outerVolume = outerVolume;
		// Counts are capped to the array length, so a body never claims more levels than it
		// carries: bidCount 5 with 3 levels writes 3.
		q.bidCount = bids == null ? 0 : Math.min(bidCount, bids.length);
		q.bids = copyLevels(bids);
		q.askCount = asks == null ? 0 : Math.min(askCount, asks.length);
		q.asks = copyLevels(asks);
		return q;
	}

	public void copyFrom(BlockItem o) {
		if (o == null)
			return;
		info = new ContractDescriptor();
		info.copyFrom(o.info);
		lastPrice = o.lastPrice;
		prevClose = o.prevClose;
		prevSettle = o.prevSettle;
		settlePrice = o.settlePrice;
		open = o.open;
		high = o.high;
		low = o.low;
		averagePrice = o.averagePrice;
		volume = o.volume;
		lastVolume = o.lastVolume;
		currentVolume = o.currentVolume;
		amount = o.amount;
		openInterest = o.openInterest;
		prevOpenInterest = o.prevOpenInterest;
		positionChange = o.positionChange;
		volumeRatio = o.volumeRatio;
		innerVolume = o.innerVolume;
		outerVolume = o.outerVolume;
		askCount = o.askCount;
		asks = copyLevels(o.asks);
		bidCount = o.bidCount;
		bids = copyLevels(o.bids);
		scale = o.scale;
		strikePrice = o.strikePrice;
		dueDate = o.dueDate;
		exerciseRatio = o.exerciseRatio;
		exerciseStyle = o.exerciseStyle;
		optionKind = o.optionKind;
		decimals = o.decimals;
		dataType = o.dataType;
		groupId = o.groupId;
		quoteIndex = o.quoteIndex;
		tradeType = o.tradeType;
		status = o.status;
		subType = o.subType;
		// The caches are shared by reference, unlike the price levels, which are copied.
		tickCache = o.tickCache;
		minuteCache = o.minuteCache;
	}

	/**
	 * Copies each level. A null array becomes an empty one, and null entries stay null.
	 */
	private static PriceLevel[] copyLevels(PriceLevel[] src) {
		if (src == null)
			return new PriceLevel[0];
		PriceLevel[] r = new PriceLevel[src.length];
		for (int i = 0; i < src.length; i++)
			r[i] = src[i] == null ? null : new PriceLevel(src[i].price, src[i].volume);
		return r;
	}

	/** Takes the price fields of a quote body. */
	public void applyBody(QuoteBody q) {
		if (q == null)
			return;
		lastPrice = q.lastPrice;
		prevClose = q.prevClose;
		prevSettle = q.prevSettle;
		settlePrice = q.settlePrice;
		open = q.open;
		high = q.high;
		low = q.low;
		averagePrice = q.averagePrice;
		volume = q.volume;
		lastVolume = q.lastVolume;
		// Never negative: volume 100 with lastVolume 120 gives 0.
		currentVolume = Math.max(0, q.volume - q.lastVolume);
		openInterest = q.openInterest;
		prevOpenInterest = q.prevOpenInterest;
		// Example: open interest 5200 against 5000 the day before gives 200.
		positionChange = q.openInterest - q.prevOpenInterest;
		amount = q.amount;
		innerVolume = q.innerVolume;
		outerVolume = q.outerVolume;
		bidCount = q.bidCount;
		bids = copyLevels(q.bids);
		askCount = q.askCount;
		asks = copyLevels(q.asks);
	}

	/** Row of a contract detail reply (154). */
	public void load(DetailRecord d) {
		if (d == null)
			return;
		info = new ContractDescriptor();
		info.copyFrom(d.request);
		decimals = info.decimals;
		lastPrice = d.lastPrice;
		prevClose = d.prevClose;
		volume = d.volume;
		// A detail row carries only the best bid and ask prices, so each side becomes one level
		// with volume 0. Prices the row lacks keep their earlier values.
		bidCount = 1;
		bids = new PriceLevel[] { new PriceLevel(d.bidPrice, 0) };
		askCount = 1;
		asks = new PriceLevel[] { new PriceLevel(d.askPrice, 0) };
	}

	/** Row of a saved self-select record (35-byte binary form). */
	public void loadEntry(CodeEntry e) {
		if (e == null)
			return;
		info = new ContractDescriptor();
		// Only key, name, code and decimals are set, all as copies; the prices keep whatever they
		// held.
		info.key.copyFrom(e.key);
		info.name = Bytes.copy(e.name);
		info.code = Bytes.copy(e.key.code);
		info.decimals = e.decimals;
		decimals = e.decimals;
	}

	/** Row of a version 3+ search result (54/58). */
	public void loadListEntry(ListEntry e) {
		if (e == null)
			return;
		info = new ContractDescriptor();
		info.copyFrom(e.request);
		decimals = info.decimals;
		quoteIndex = e.quoteIndex;
		tradeType = e.tradeType;
	}

	/** Version 1-2 quote update (keyed by ContractKey). */
	public void applyUpdate(QuoteUpdate u) {
		if (u == null)
			return;
		applyBody(u.quote);
	}

	/** Version 3+ tick record: descriptor plus prices. */
	public void applyTick(TickRecord t) {
		if (t == null)
			return;
		// The descriptor is replaced only when the tick's differs or the current one has no name
		// yet, so repeated ticks for the same contract keep it.
		if (t.request != null && (info == null || !info.sameAs(t.request) || info.name == null)) {
			info = new ContractDescriptor();
			info.copyFrom(t.request);
			decimals = info.decimals;
		}
		applyBody(t.quote);
	}

	/** Version 1-2 trade record: one deal of the contract. */
	public void applyTrade(TradeRecord r) {
		if (r == null || !r.valid)
			return;
		// Only a larger cumulative volume moves the window. With volume 100, a trade at 130 gives
		// lastVolume 100 and currentVolume 30. An equal or smaller value leaves both, so
		// currentVolume repeats the last delta.
		if (r.volume > volume) {
			lastVolume = volume;
			volume = r.volume;
		}
		currentVolume = Math.max(0, volume - lastVolume);
		// A zero price keeps the previous last price.
		if (r.price != 0)
			lastPrice = r.price;
		// Taken as sent, even 0, and positionChange follows it against the stored previous open
		// interest.
		openInterest = r.openInterest;
		positionChange = openInterest - prevOpenInterest;
		if (r.bidPrice != 0) {
			// Makes sure there is at least one level to hold the best price; the other levels and
			// volumes are left as they were.
			bidCount = Math.max(1, bidCount);
			if (bids == null || bids.length == 0)
				bids = new PriceLevel[] { new PriceLevel() };
			bids[0].price = r.bidPrice;
		}
		if (r.askPrice != 0) {
			askCount = Math.max(1, askCount);
			if (asks == null || asks.length == 0)
				asks = new PriceLevel[] { new PriceLevel() };
			asks[0].price = r.askPrice;
		}
		// A high of 0 counts as unset, so the first trade sets it. low also treats 0 as unset but
		// ignores zero prices.
		if (high == 0 || r.price > high)
			high = r.price;
		if (r.price != 0 && (low == 0 || r.price < low))
			low = r.price;
	}
}
