/*
 * Writes command 400 as the header, the declared length, a zero short, the body, and zero padding
 * up to length.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/**
 * Command 400 (self-select list upload): header | int length (body bytes + 1) | short reserved |
 * body | byte 0. header.length = 15 + 6 + length.
 */
public class PushRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public int length;
	public byte[] body = new byte[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		int n = body == null ? 0 : body.length;
		out.writeInt(length);
		out.writeShort(0);
		if (n > 0)
			out.write(body);
		// The zeros run from the end of the body up to length, so a 9-byte body with length 10
		// gets one zero byte as its terminator.
		for (int i = n; i < length; i++)
			out.writeByte(0);
	}
}
