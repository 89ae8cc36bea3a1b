/*
 * Writes the header and then the query body; both exist from construction, so the caller only
 * fills their fields.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 150, K-line history: header | HistoryQuery. */
public class HistoryRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public HistoryQuery body = new HistoryQuery();

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		body.write(out);
	}
}
