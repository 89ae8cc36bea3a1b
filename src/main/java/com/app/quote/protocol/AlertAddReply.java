/*
 * Decodes and encodes reply 551 as an unsigned 16-bit count followed by that many 32-bit alert
 * ids.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Reply 551 (alert added): short count | count x int alert id. */
public class AlertAddReply {
	public int[] items = new int[0];

	public boolean read(DataInputStream in) {
		try {
			int n = in.readUnsignedShort();
			items = new int[n];
			for (int i = 0; i < n; i++)
				items[i] = in.readInt();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// If the read fails before any id is stored, items becomes one 0 id. A partly read
			// array keeps zeros for the ids it did not get.
			if (items.length == 0)
				items = new int[] { 0 };
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(items.length);
		for (int id : items)
			out.writeInt(id);
	}
}
