/*
 * Reads and writes one rate entry of entrySize + 8 bytes, 28 with entrySize 20. On failure read
 * prints the exception and returns false instead of throwing, so the caller must check the result.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Rate entry of reply 57 (entrySize + 8 bytes): name[entrySize] | short market | float rate | short value. */
public class RateEntry {
	public byte[] name = new byte[ProtocolConstants.entrySize];
	public short market;
	public float rate;
	public short value;

	public boolean read(DataInputStream in) {
		try {
			// name is replaced by the array that Bytes.read returns, not filled in place.
			name = Bytes.read(in, ProtocolConstants.entrySize);
			market = in.readShort();
			rate = in.readFloat();
			value = in.readShort();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		Bytes.write(out, name, ProtocolConstants.entrySize);
		out.writeShort(market);
		out.writeFloat(rate);
		out.writeShort(value);
	}
}
