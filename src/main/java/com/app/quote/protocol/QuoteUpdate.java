/*
 * Reads a version 1-2 quote record, skipping any trailing bytes beyond the parsed key and price
 * body. write sends it back with a length computed from the current body, not from the length
 * read.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Version 1-2 quote update record: short length (whole record) | ContractKey key | QuoteBody quote.
 * A record that cannot be read gets a huge length so that length-counting loops end.
 */
public class QuoteUpdate {
	public int length;
	public ContractKey key = new ContractKey();
	public QuoteBody quote = new QuoteBody();

	public boolean read(DataInputStream in) {
		try {
			int len = in.readUnsignedShort();
			key = new ContractKey();
			key.read(in);
			quote = new QuoteBody();
			quote.read(in);
			// Counts the bytes actually consumed: the length short, the key and the body as sized
			// by its counts.
			int used = 2 + ContractKey.size() + quote.size();
			Bytes.skipRest(in, len, used);
			// Never smaller than the bytes consumed, so a short declared length cannot move a
			// caller's offset backwards.
			length = Math.max(len, used);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			length = Integer.MAX_VALUE / 2;
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(2 + ContractKey.size() + quote.size());
		key.write(out);
		quote.write(out);
	}
}
