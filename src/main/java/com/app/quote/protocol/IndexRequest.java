/*
 * Writes the header followed by the items in array order.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 59, trading-time groups: header | n x IndexItem (20 bytes each). */
public class IndexRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public IndexItem[] items = new IndexItem[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		// A null items array writes the header alone; a null slot is written as a default item
		// with id 0, so the request always holds items.length records.
		for (int i = 0; items != null && i < items.length; i++)
			(items[i] != null ? items[i] : new IndexItem()).write(out);
	}
}
