/*
 * Writes the minute-request body field by field. A null code is replaced by a default ContractKey,
 * so the body keeps its fixed length.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the minute (trend) request 152 (codeLength + 2 + 10 bytes): ContractKey code |
 * byte protocol | int date (packed) | byte offset | short begin | short end.
 */
public class MinuteQuery {
	public ContractKey code = new ContractKey();
	public byte protocol = 53;
	public int date;
	public byte offset;
	public short begin;
	public short end;

	public void write(DataOutputStream out) throws IOException {
		(code != null ? code : new ContractKey()).write(out);
		out.writeByte(protocol);
		// The date goes out as a single int in the packed form named in the layout above.
		out.writeInt(date);
		out.writeByte(offset);
		out.writeShort(begin);
		out.writeShort(end);
	}
}
