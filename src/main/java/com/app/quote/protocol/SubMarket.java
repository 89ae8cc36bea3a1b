/*
 * Reads and writes one sub-market of reply 56: two shorts, then three byte fields whose fixed
 * widths come from ProtocolConstants. read and write share one order, so a written entry reads
 * back unchanged.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sub-market of reply 56 (labelSize + 4 + descSize + codeLength bytes): short marketId |
 * short category | label[labelSize] | desc[descSize] | code[codeLength].
 */
public class SubMarket {
	public short marketId;
	public short category;
	public byte[] label = new byte[ProtocolConstants.labelSize];
	public byte[] desc = new byte[ProtocolConstants.descSize];
	public byte[] code = new byte[ProtocolConstants.codeLength];

	public void read(DataInputStream in) throws IOException {
		marketId = in.readShort();
		category = in.readShort();
		label = Bytes.read(in, ProtocolConstants.labelSize);
		desc = Bytes.read(in, ProtocolConstants.descSize);
		code = Bytes.read(in, ProtocolConstants.codeLength);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(marketId);
		out.writeShort(category);
		// The fixed widths keep every entry at labelSize + 4 + descSize + codeLength bytes, which
		// is exactly what read consumes for one entry.
		Bytes.write(out, label, ProtocolConstants.labelSize);
		Bytes.write(out, desc, ProtocolConstants.descSize);
		Bytes.write(out, code, ProtocolConstants.codeLength);
	}
}
