/*
 * Writes a ranking query as the 15-byte header followed by the body. The header's length field is
 * sent as the caller set it and is not derived from body.length().
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 53, ranking list: header | ListQueryBody. */
public class ListQueryPacket extends Request {
	public PacketHeader header = new PacketHeader();
	public ListQueryBody body = new ListQueryBody();

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		body.write(out);
	}
}
