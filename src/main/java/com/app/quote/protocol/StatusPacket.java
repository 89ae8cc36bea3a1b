/*
 * Reads and writes the logged-out reply as a status short followed by a length-prefixed text.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Reply 351 (logged out by the server): short status | short length | text[length]. */
public class StatusPacket {
	public short status;
	public String text = "";

	/**
	 * Returns false instead of throwing when the body ends early. A status read before the failure
	 * keeps its new value.
	 */
	public boolean read(DataInputStream in) {
		try {
			status = in.readShort();
			// Read as unsigned, so the length can be 0 to 65535.
			int n = in.readUnsignedShort();
			text = Bytes.text(Bytes.read(in, n));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		byte[] b = Bytes.utf8(text);
		out.writeShort(status);
		out.writeShort(b.length);
		out.write(b);
	}
}
