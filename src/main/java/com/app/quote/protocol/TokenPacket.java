/*
 * Reads and writes the push-subscription reply as two ints.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Reply 200 (push subscription): int result | int token. */
public class TokenPacket {
	public int result;
	public int token;

	/**
	 * Returns a packet even when the stream ends early. Unread fields stay 0, so a reply holding
	 * only result gives token 0.
	 */
	public static TokenPacket read(DataInputStream in) {
		TokenPacket p = new TokenPacket();
		try {
			p.result = in.readInt();
			p.token = in.readInt();
		} catch (IOException e) {
			// a shorter reply carries no token
		}
		return p;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(result);
		out.writeInt(token);
	}
}
