/*
 * Writes the id as a big-endian int and pads with SIZE - 4 zero bytes, so every item is exactly
 * SIZE bytes.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/** One 20-byte entry of request 59: int id | 16 reserved bytes. */
public class IndexItem {
	public static final int SIZE = 20;
	public int id;

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(id);
		out.write(new byte[SIZE - 4]);
	}
}
