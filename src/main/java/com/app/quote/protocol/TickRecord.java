/*
 * Reads one self-sized quote record: a length, a contract descriptor and a quote body, then skips
 * any bytes the record holds beyond those. length tells a counting loop how far it advanced. On
 * failure it is set huge, so such a loop stops.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Version 3+ quote record carrying its own length:
 * short length (whole record) | ContractDescriptor request | QuoteBody quote | (skipped rest).
 * A record that cannot be read gets a huge length so that length-counting loops end.
 */
public class TickRecord {
	public int length;
	public ContractDescriptor request = new ContractDescriptor();
	public QuoteBody quote = new QuoteBody();

	public boolean read(DataInputStream in) {
		try {
			// The length counts the whole record, including these two bytes.
			int len = in.readUnsignedShort();
			request = new ContractDescriptor();
			request.readFields(in);
			quote = new QuoteBody();
			quote.read(in);
			// Bytes actually consumed: 2 for the length plus the fixed descriptor size plus the
			// quote body's size.
			int used = 2 + ContractDescriptor.size() + quote.size();
			// Skipping the declared surplus leaves the stream at the start of the next record.
			Bytes.skipRest(in, len, used);
			// Takes the larger value, so a declared length that is too small still reports the
			// bytes really read. For example, len 40 with used 52 gives 52.
			length = Math.max(len, used);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Half of Integer.MAX_VALUE, so adding it to a running total does not overflow.
			length = Integer.MAX_VALUE / 2;
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(2 + ContractDescriptor.size() + quote.size());
		request.write(out);
		quote.write(out);
	}
}
