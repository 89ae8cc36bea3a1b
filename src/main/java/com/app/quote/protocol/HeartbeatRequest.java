/*
 * Writes the header, then sessionId as a 4-byte big-endian int; the caller sets both before write.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 1 (19 bytes): header | int sessionId. */
public class HeartbeatRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public int sessionId;

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeInt(sessionId);
	}
}
