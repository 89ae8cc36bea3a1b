/*
 * Writes the history query fields in fixed order; a null code is written as a default key so the
 * body keeps its width.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the K-line history request 150 (codeLength + 2 + 12 bytes): ContractKey code | byte count |
 * byte direction | byte protocol | byte period | int date (yyyyMMdd) | int time (HHmmss).
 */
public class HistoryQuery {
	public ContractKey code = new ContractKey();
	/**
	 * The byte fields hold -128..127 in Java; a value such as 200 cast to byte is stored as -56
	 * but still goes out as the byte 200.
	 */
	public byte count;
	public byte direction;
	public byte protocol = 53;
	public byte period;
	public int date;
	public int time;

	public void write(DataOutputStream out) throws IOException {
		(code != null ? code : new ContractKey()).write(out);
		out.writeByte(count);
		out.writeByte(direction);
		out.writeByte(protocol);
		out.writeByte(period);
		out.writeInt(date);
		out.writeInt(time);
	}
}
