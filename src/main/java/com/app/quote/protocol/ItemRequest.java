package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 50, market information (17 bytes): header | short itemId (market id). */
public class ItemRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public short itemId;

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		out.writeShort(itemId);
	}
}
