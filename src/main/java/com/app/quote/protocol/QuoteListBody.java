/*
 * Writes the 9-byte block-list body (2 + 1 + 2 + 2 + 1 + 1). A null spec writes a zero code and
 * market, and mode and sortType default to 1 and 53.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the block list request 52 (9 bytes): short code | byte market | short start |
 * short count | byte mode | byte sortType.
 */
public class QuoteListBody {
	/** Block (list) to fetch: block code and market kind. */
	public static class Spec {
		public short code;
		public byte market;
	}

	public Spec spec = new Spec();
	public short start;
	public short count;
	public byte mode = 1;
	public byte sortType = 53;

	public void write(DataOutputStream out) throws IOException {
		Spec s = spec != null ? spec : new Spec();
		out.writeShort(s.code);
		out.writeByte(s.market);
		out.writeShort(start);
		out.writeShort(count);
		out.writeByte(mode);
		out.writeByte(sortType);
	}
}
