/*
 * Writes the header and then the query; both exist from construction, so the caller only fills
 * their fields.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 151, chart data: header | KLineQuery. */
public class KLineRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public KLineQuery query = new KLineQuery();

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		query.write(out);
	}
}
