/*
 * Writes a request made only of the 15-byte PacketHeader followed by the int value, which stays 0
 * unless a caller sets it.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Header plus a 4-byte zero body (19 bytes): commands 4 (version query), 56, 57. */
public class SimpleRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public int value;

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeInt(value);
	}
}
