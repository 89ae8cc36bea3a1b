/*
 * Sends the header, then its own short type, then the inherited add body through writeBody. Its
 * body is therefore 2 bytes longer than AlertAddRequest.bodySize().
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Alert modify packet (command 553): short type (id of the alert to change) followed by the body
 * of the alert add packet (AlertAddRequest).
 */
public class AlertModifyRequest extends AlertAddRequest {
	public short type;

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeShort(type);
		writeBody(out);
	}
}
