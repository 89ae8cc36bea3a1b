/*
 * Writes the 15-byte header and then the 9-byte body, 24 bytes in all, when header.length is set
 * to match.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 52, block list page (24 bytes): header | QuoteListBody. */
public class QuoteListRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public QuoteListBody body = new QuoteListBody();

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		body.write(out);
	}
}
