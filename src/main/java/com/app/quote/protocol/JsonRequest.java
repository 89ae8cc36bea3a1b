/*
 * Writes the header and then the UTF-8 bytes of body with no length prefix or terminator; a null
 * body sends the header alone.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.protocol.Request;

/** Command 60: header plus a JSON text body (UTF-8), e.g. {"req":[{"market":id}]}. */
public class JsonRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public String body = "";

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		if (body != null)
			out.write(body.getBytes(StandardCharsets.UTF_8));
	}
}
