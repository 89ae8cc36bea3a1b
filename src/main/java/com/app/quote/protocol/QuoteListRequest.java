package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 52, block list page (24 bytes): header | ResponseItem. */
public class QuoteListRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public ResponseItem body = new ResponseItem();

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		body.write(out);
	}
}
