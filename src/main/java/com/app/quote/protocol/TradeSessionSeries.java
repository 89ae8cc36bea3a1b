/*
 * Reads and writes one trading session of a ComboGroup: four fixed fields, then a count byte and
 * that many two-short legs. size gives the encoded length from pointCount, and write clamps the
 * count to the legs it really has.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One trading session of a ComboGroup (14 + pointCount * 4 bytes): byte type (level) | int open |
 * int close (HHMM) | int date | byte pointCount | pointCount x TradeLeg (short contract, short amount).
 */
public class TradeSessionSeries {
	public byte type;
	public int open;
	public int close;
	public int date;
	public int pointCount;
	public TradeLeg[] legs = new TradeLeg[0];

	public int size() {
		// Type byte 1 + three ints 12 + count byte 1 = 14, plus 4 per leg. With 3 legs the size is
		// 26.
		return 14 + pointCount * 4;
	}

	public void read(DataInputStream in) throws IOException {
		type = in.readByte();
		open = in.readInt();
		close = in.readInt();
		date = in.readInt();
		// Read as unsigned, so the leg count can be 0 to 255.
		pointCount = in.readUnsignedByte();
		legs = new TradeLeg[pointCount];
		for (int i = 0; i < pointCount; i++) {
			legs[i] = new TradeLeg();
			legs[i].contract = in.readShort();
			legs[i].amount = in.readShort();
		}
	}

	public void write(DataOutputStream out) throws IOException {
		// Writes only legs covered by both pointCount and the array, so a count larger than the
		// array cannot throw.
		int n = legs == null ? 0 : Math.min(pointCount, legs.length);
		out.writeByte(type);
		out.writeInt(open);
		out.writeInt(close);
		out.writeInt(date);
		out.writeByte(n);
		for (int i = 0; i < n; i++) {
			out.writeShort(legs[i].contract);
			out.writeShort(legs[i].amount);
		}
	}
}
