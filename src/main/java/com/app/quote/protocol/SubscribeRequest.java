/*
 * Writes the push-subscription command: the header, then each entry's contract key and flag in
 * array order.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 200, push subscription: header | n x (ContractKey item, short flag). */
public class SubscribeRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public QuoteSubscription[] entries = new QuoteSubscription[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		for (int i = 0; entries != null && i < entries.length; i++) {
			// A null entry or a null item is written as a default, so the body still has one key
			// and one flag per array slot.
			QuoteSubscription e = entries[i] != null ? entries[i] : new QuoteSubscription();
			(e.item != null ? e.item : new ContractKey()).write(out);
			out.writeShort(e.flag);
		}
	}
}
