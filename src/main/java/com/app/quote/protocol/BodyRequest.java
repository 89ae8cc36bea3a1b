/*
 * Sends the header followed by a prebuilt body; a null body sends the header alone.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** A packet made of the header and a ready-made byte body. */
public class BodyRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public byte[] body = new byte[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		if (body != null)
			out.write(body);
	}
}
