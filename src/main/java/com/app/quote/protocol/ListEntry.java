/*
 * Reads and writes one search-result record whose leading short gives the whole record's byte
 * count, so records can be walked even when the server appends fields this class does not know.
 * read consumes the fixed fields and then skips whatever the declared length adds beyond size().
 * write always emits exactly size() bytes and never writes extra data.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Version 3+ search result record (reply 54/58), carrying its own length:
 * short length (whole record) | ContractDescriptor request | int quoteIndex | byte tradeType | (skipped rest).
 * A record that cannot be read gets length 0.
 */
public class ListEntry {
	public int length;
	public ContractDescriptor request = new ContractDescriptor();
	public int quoteIndex;
	public byte tradeType;

	public void read(DataInputStream in) throws IOException {
		length = 0;
		int len = in.readUnsignedShort();
		request = new ContractDescriptor();
		request.readFields(in);
		quoteIndex = in.readInt();
		tradeType = in.readByte();
		// Gets the declared length and the fixed size, so that the trailing bytes the record
		// declares are passed over.
		Bytes.skipRest(in, len, size());
		// If the declared length is below size(), length becomes size(), so a caller summing
		// record lengths never advances less than what was read.
		length = Math.max(len, size());
	}

	/** Bytes of a record without extra data. */
	public static int size() {
		// 2 for the length short, then the descriptor, then 4 for quoteIndex and 1 for tradeType.
		return 2 + ContractDescriptor.size() + 5;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(size());
		request.write(out);
		out.writeInt(quoteIndex);
		out.writeByte(tradeType);
	}
}
