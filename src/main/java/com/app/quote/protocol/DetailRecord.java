/*
 * Reads and writes one detail row: a descriptor, then four floats and an int in the order of the
 * wire layout.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contract detail row of reply 154 (ContractDescriptor.size() + 20 bytes):
 * ContractDescriptor request | float lastPrice | float prevClose | int volume | float bidPrice | float askPrice.
 */
public class DetailRecord {
	public ContractDescriptor request = new ContractDescriptor();
	public float lastPrice;
	public float prevClose;
	public int volume;
	public float bidPrice;
	public float askPrice;

	public static int size() {
		// 20 bytes are four 4-byte floats and one 4-byte int.
		return ContractDescriptor.size() + 20;
	}

	public boolean read(DataInputStream in) {
		try {
			request = new ContractDescriptor();
			// readFields throws on a short stream, so a truncated descriptor fails the whole row
			// instead of being logged and skipped.
			request.readFields(in);
			lastPrice = in.readFloat();
			prevClose = in.readFloat();
			volume = in.readInt();
			bidPrice = in.readFloat();
			askPrice = in.readFloat();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		request.write(out);
		out.writeFloat(lastPrice);
		out.writeFloat(prevClose);
		out.writeInt(volume);
		out.writeFloat(bidPrice);
		out.writeFloat(askPrice);
	}
}
