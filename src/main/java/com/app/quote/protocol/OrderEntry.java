/*
 * Writes command 202 as the header followed by one fixed-size record per slot. Null slots and null
 * keys are written as defaults, so the number of records on the wire matches the array length.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 202: header | n x (ContractKey item, byte side, byte 0). */
public class OrderEntry extends Request {
	public PacketHeader header = new PacketHeader();
	public TradeSlot[] slots = new TradeSlot[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		for (int i = 0; slots != null && i < slots.length; i++) {
			TradeSlot s = slots[i] != null ? slots[i] : new TradeSlot();
			(s.item != null ? s.item : new ContractKey()).write(out);
			out.writeByte(s.side);
			// The trailing byte of each record is always zero.
			out.writeByte(0);
		}
	}
}
