/*
 * Reads and writes the single short that opens a version 1-2 deal list.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Head of a version 1-2 deal list (reply 153 in silent mode): short reference (deal count / base). */
public class TickHeader {
	public short reference;

	/**
	 * On an early end it prints the error and returns false instead of throwing, so the caller
	 * decides whether to read the records that follow.
	 */
	public boolean read(DataInputStream in) {
		try {
			reference = in.readShort();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(reference);
	}
}
