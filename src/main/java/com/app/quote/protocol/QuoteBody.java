/*
 * Decodes and encodes the price fields of one contract in a fixed order, followed by two counted
 * order-book sides. read sets bidCount and askCount from unsigned count bytes and allocates
 * exactly that many levels. write clamps each count to the array it has, so it writes only the
 * levels present. size() is computed from the counts, so it matches the wire only when each count
 * equals its array length.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Price fields of one contract as the quote records carry them (big-endian):
 * float lastPrice | float prevClose | float prevSettle | float settlePrice | float open | float high |
 * float low | float averagePrice | int volume | int lastVolume | int openInterest |
 * int prevOpenInterest | float amount | int innerVolume | int outerVolume |
 * byte bidCount | bidCount x (float price, int volume) | byte askCount | askCount x (float, int).
 * lastVolume is the total volume before the latest tick.
 */
public class QuoteBody {
	public float lastPrice;
	public float prevClose;
	public float prevSettle;
	public float settlePrice;
	public float open;
	public float high;
	public float low;
	public float averagePrice;
	public int volume;
	public int lastVolume;
	public int openInterest;
	public int prevOpenInterest;
	public float amount;
	public int innerVolume;
	public int outerVolume;
	public int bidCount;
	public PriceLevel[] bids = new PriceLevel[0];
	public int askCount;
	public PriceLevel[] asks = new PriceLevel[0];

	/** Bytes this body takes on the wire. */
	public int size() {
		// Fifteen 4-byte fields, two count bytes and 8 bytes per level: 5 bids and 5 asks give 60
		// + 2 + 80 = 142.
		return 15 * 4 + 2 + 8 * (bidCount + askCount);
	}

	public void read(DataInputStream in) throws IOException {
		lastPrice = in.readFloat();
		prevClose = in.readFloat();
		prevSettle = in.readFloat();
		settlePrice = in.readFloat();
		open = in.readFloat();
		high = in.readFloat();
		low = in.readFloat();
		averagePrice = in.readFloat();
		volume = in.readInt();
		lastVolume = in.readInt();
		openInterest = in.readInt();
		prevOpenInterest = in.readInt();
		amount = in.readFloat();
		innerVolume = in.readInt();
		outerVolume = in.readInt();
		// The count byte is read unsigned, so up to 255 levels are accepted; a count of 0 gives an
		// empty array.
		bidCount = in.readUnsignedByte();
		bids = readLevels(in, bidCount);
		askCount = in.readUnsignedByte();
		asks = readLevels(in, askCount);
	}

	private static PriceLevel[] readLevels(DataInputStream in, int n) throws IOException {
		PriceLevel[] levels = new PriceLevel[n];
		for (int i = 0; i < n; i++) {
			// The price is read before the volume, matching the wire order of each pair.
			float price = in.readFloat();
			levels[i] = new PriceLevel(price, in.readInt());
		}
		return levels;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeFloat(lastPrice);
		out.writeFloat(prevClose);
		out.writeFloat(prevSettle);
		out.writeFloat(settlePrice);
		out.writeFloat(open);
		out.writeFloat(high);
		out.writeFloat(low);
		out.writeFloat(averagePrice);
		out.writeInt(volume);
		out.writeInt(lastVolume);
		out.writeInt(openInterest);
		out.writeInt(prevOpenInterest);
		out.writeFloat(amount);
		out.writeInt(innerVolume);
		out.writeInt(outerVolume);
		writeLevels(out, bids, bidCount);
		writeLevels(out, asks, askCount);
	}

	private static void writeLevels(DataOutputStream out, PriceLevel[] levels, int n) throws IOException {
		// A null array writes a count of 0; writeByte keeps only the low 8 bits of the count.
		n = levels == null ? 0 : Math.min(n, levels.length);
		out.writeByte(n);
		for (int i = 0; i < n; i++) {
			out.writeFloat(levels[i].price);
			out.writeInt(levels[i].volume);
		}
	}
}
