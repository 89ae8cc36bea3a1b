/*
 * Serializes the alert-add packet as the header followed by a fixed-width body. Byte fields are
 * padded or cut to their protocol widths, so the body length always equals bodySize().
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/**
 * Alert add packet (command 551, sub code 230); body codeLength + 33 + extraLength bytes:
 * short market | contractId[codeLength] | float upperPrice | float lowerPrice | float riseRange |
 * float fallRange | float volumeLimit | float amountLimit | short category | int validDays |
 * byte warnType (1 upper, 2 lower) | extra[extraLength].
 */
public class AlertAddRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public short market;
	public byte[] contractId = new byte[ProtocolConstants.codeLength];
	public float upperPrice;
	public float lowerPrice;
	public float riseRange;
	public float fallRange;
	public float volumeLimit;
	public float amountLimit;
	public short category = AlertConstants.DEFAULT;
	public int validDays;
	public byte warnType;
	public byte[] extra = new byte[ProtocolConstants.extraLength];

	/**
	 * 33 is two shorts (4) plus six floats (24) plus one int (4) plus one byte (1).
	 */
	public static int bodySize() {
		return ProtocolConstants.codeLength + 33 + ProtocolConstants.extraLength;
	}

	/**
	 * Kept apart from write so AlertModifyRequest can put its own short between the header and
	 * this same body.
	 */
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeShort(market);
		// Padded with zeros or cut to codeLength, so a longer or null contractId never changes the
		// body size.
		Bytes.write(out, contractId, ProtocolConstants.codeLength);
		out.writeFloat(upperPrice);
		out.writeFloat(lowerPrice);
		out.writeFloat(riseRange);
		out.writeFloat(fallRange);
		out.writeFloat(volumeLimit);
		out.writeFloat(amountLimit);
		out.writeShort(category);
		out.writeInt(validDays);
		out.writeByte(warnType);
		Bytes.write(out, extra, ProtocolConstants.extraLength);
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		writeBody(out);
	}
}
