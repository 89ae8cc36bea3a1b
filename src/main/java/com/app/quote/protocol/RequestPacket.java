/*
 * Writes the login packet as the header followed by the body, and toBytes collects the same output
 * into an array.
 */
package com.app.quote.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Quote-server login packet (command 2): header | RequestBody. */
public class RequestPacket extends Request {
	public PacketHeader header = new PacketHeader();
	public RequestBody body = new RequestBody();

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		body.write(out);
	}

	/** The whole packet as bytes. */
	public byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bos));
		} catch (IOException e) {
			// After an IOException the bytes written before the failure are still returned, so the
			// result can be partial.
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
}
