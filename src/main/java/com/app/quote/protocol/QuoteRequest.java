/*
 * Writes the header, the two settings bytes, and one ContractKey per item. A null item is written
 * as a default key, so every position keeps its slot.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/**
 * Command 153, quotes of given contracts (sub code = the session state): header | byte type
 * (53 full / 49 short) | byte flag | n x ContractKey.
 */
public class QuoteRequest extends Request {
	/** Request settings: record type and flag. */
	public static class Settings {
		public byte type = 53;
		public byte flag = 1;
	}

	public PacketHeader header = new PacketHeader();
	public Settings settings = new Settings();
	public ContractKey[] items = new ContractKey[0];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		// settings must stay non-null, because write reads it without a check.
		out.writeByte(settings.type);
		out.writeByte(settings.flag);
		for (int i = 0; items != null && i < items.length; i++)
			(items[i] != null ? items[i] : new ContractKey()).write(out);
	}
}
