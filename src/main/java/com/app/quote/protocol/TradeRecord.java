/*
 * Reads and writes one version 1-2 deal record. read also keeps the list reference and the
 * contract it was read under, and sets head.length so a reading loop knows how far to advance.
 * valid and the return value both report whether all fields were read.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Version 1-2 deal record (26 bytes): short length | int time (HHMMSS) | float price |
 * int volume (total after the deal) | int openInterest | float bidPrice | float askPrice.
 * A record that cannot be read is marked invalid and gets a huge length so the reading loop ends.
 */
public class TradeRecord {
	/** Record head: its length. */
	public static class Head {
		public int length;
	}

	public Head head = new Head();
	public int time;
	public float price;
	public int volume;
	public int openInterest;
	public float bidPrice;
	public float askPrice;
	/** Reference value of the list head the record was read under. */
	public int reference;
	/** Contract the deal belongs to. */
	public ContractDescriptor request;
	public boolean valid;

	public static final int SIZE = 26;

	public boolean read(DataInputStream in, int reference, ContractDescriptor request) {
		// Kept even when the read fails, so a failed record still names its contract.
		this.reference = reference;
		this.request = request;
		try {
			// The declared length includes these two bytes.
			int len = in.readUnsignedShort();
			time = in.readInt();
			price = in.readFloat();
			volume = in.readInt();
			openInterest = in.readInt();
			bidPrice = in.readFloat();
			askPrice = in.readFloat();
			// Skips any bytes beyond the 26 known ones, so the next record starts where it should.
			Bytes.skipRest(in, len, SIZE);
			// Never below SIZE, so a declared length of 10 still advances by 26.
			head.length = Math.max(len, SIZE);
			valid = true;
		} catch (IOException e) {
			e.printStackTrace();
			// Half of Integer.MAX_VALUE, so adding it to a running offset does not overflow but
			// still ends the loop.
			head.length = Integer.MAX_VALUE / 2;
			valid = false;
		}
		return valid;
	}

	public void write(DataOutputStream out) throws IOException {
		// Always writes SIZE and never head.length, so extra bytes skipped on read are not written
		// back.
		out.writeShort(SIZE);
		out.writeInt(time);
		out.writeFloat(price);
		out.writeInt(volume);
		out.writeInt(openInterest);
		out.writeFloat(bidPrice);
		out.writeFloat(askPrice);
	}
}
