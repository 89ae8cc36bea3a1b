/*
 * Reads and writes the fixed 18-byte head of the alert list reply, field by field in the same
 * order both ways.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Head of the alert list reply 550 (18 bytes): short kind (1 = conditions, 2 = triggered alerts) |
 * int total | int start | int count | int reserved.
 */
public class AlertListHead {
	/**
	 * 2 for the short plus 4 × 4 for the ints.
	 */
	public static final int SIZE = 18;

	public short kind;
	public int total;
	public int start;
	public int count;
	public int reserved;

	public boolean read(DataInputStream in) {
		try {
			kind = in.readShort();
			total = in.readInt();
			start = in.readInt();
			count = in.readInt();
			reserved = in.readInt();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the fields read so far keep their new values and the rest keep their old
			// ones.
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(kind);
		out.writeInt(total);
		out.writeInt(start);
		out.writeInt(count);
		out.writeInt(reserved);
	}
}
