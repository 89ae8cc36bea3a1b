/*
 * Builds command 51 from an array of items allocated up front. It writes the header, then each
 * item's market and fixed-width code.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 51: header | n x (short market, code[codeLength]). */
public class SubscribePacket extends Request {
	public PacketHeader header = new PacketHeader();
	public SubscribeItem[] items;

	public SubscribePacket(int n) {
		// A negative count gives an empty packet instead of throwing.
		items = new SubscribeItem[Math.max(0, n)];
		for (int i = 0; i < items.length; i++)
			items[i] = new SubscribeItem();
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		for (int i = 0; items != null && i < items.length; i++) {
			// A null slot is written as a default item, so the body keeps one record per slot.
			SubscribeItem e = items[i] != null ? items[i] : new SubscribeItem();
			out.writeShort(e.market);
			Bytes.write(out, e.code, ProtocolConstants.codeLength);
		}
	}
}
