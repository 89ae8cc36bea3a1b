/*
 * Builds the alert-list query: header, list type, then a zero int. This gives the 6 body bytes
 * after the header.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 550, alert list (21 bytes): header | short type (1 conditions, 2 triggered) | int 0. */
public class AlertListRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public short type;

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeShort(type);
		out.writeInt(0);
	}
}
