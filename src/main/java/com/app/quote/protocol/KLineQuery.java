/*
 * Writes the chart query in fixed order: a null key becomes a default key, endTime and count go
 * out as 2-byte shorts and period as a 4-byte int.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the chart request 151 (codeLength + 2 + 10 bytes): ContractKey key | byte mode |
 * short endTime | short count | int period | byte kind.
 */
public class KLineQuery {
	public ContractKey key = new ContractKey();
	public byte mode;
	public short endTime;
	public short count;
	public int period;
	public byte kind;

	public void write(DataOutputStream out) throws IOException {
		(key != null ? key : new ContractKey()).write(out);
		out.writeByte(mode);
		out.writeShort(endTime);
		out.writeShort(count);
		out.writeInt(period);
		out.writeByte(kind);
	}
}
