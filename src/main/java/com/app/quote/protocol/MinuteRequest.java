/*
 * Writes the header, then the minute body. Both start allocated, and the caller must set
 * header.length because write does not compute it.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 152, minute data: header | MinuteQuery (both allocated). */
public class MinuteRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public MinuteQuery body = new MinuteQuery();

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		body.write(out);
	}
}
