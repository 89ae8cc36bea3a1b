/*
 * Writes the ranking-query body as a fixed 13-byte part followed by 3 bytes per market code. The
 * code count on the wire is clamped to the codes actually present.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the ranking query 53 (13 + 3 x codeCount bytes): byte queryType | byte direction |
 * short start | short count | byte version | byte protocol | byte codeCount | int reserved |
 * codeCount x ListQueryCode (byte kind, short market).
 */
public class ListQueryBody {
	public byte queryType;
	public byte direction;
	public short start;
	public short count;
	public byte version = 1;
	public byte protocol = 53;
	public int codeCount;
	public ListQueryCode[] codes = new ListQueryCode[0];

	public int length() {
		// 13 = 1 + 1 + 2 + 2 + 1 + 1 + 1 + 4 fixed bytes; each code adds 3, so 2 codes give 19.
		return 13 + 3 * codeCount;
	}

	public void write(DataOutputStream out) throws IOException {
		// A null array writes no codes, and codeCount 3 with only 2 codes writes 2, so the count
		// byte always matches the entries that follow.
		int n = codes == null ? 0 : Math.min(codeCount, codes.length);
		out.writeByte(queryType);
		out.writeByte(direction);
		out.writeShort(start);
		out.writeShort(count);
		out.writeByte(version);
		out.writeByte(protocol);
		out.writeByte(n);
		// The reserved int is always zero on the wire, whatever the codeCount field holds.
		out.writeInt(0);
		for (int i = 0; i < n; i++) {
			out.writeByte(codes[i].kind);
			out.writeShort(codes[i].market);
		}
	}
}
