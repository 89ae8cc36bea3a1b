/*
 * Maps one alert record of reply 550 to fields and back. read and write use the same field order
 * and the same fixed byte widths, so a record written by write has size() bytes and can be read
 * back by read.
 */
package com.app.quote.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One alert (预警) of reply 550, nameLength + 53 + codeLength + labelSize bytes:
 * short market | code[codeLength] | name[nameLength] | label[labelSize] | int id | int groupId |
 * float upperPrice | float lowerPrice | float riseRange | float fallRange | float volumeLimit |
 * float handLimit | float amountLimit | int startTime (packed, TimeStamp) | float value |
 * int triggerTime (packed) | byte validDays | byte reasonFlags | byte status.
 * reasonFlags: 1 price up, 2 price down, 4 hand, 8 volume, 16 open interest, 32 amount;
 * status 0 unknown, 1 waiting, 2 triggered, 3 expired.
 */
public class AlertRecord {
	public short market;
	public byte[] code = new byte[ProtocolConstants.codeLength];
	public byte[] name = new byte[ProtocolConstants.nameLength];
	public byte[] label = new byte[ProtocolConstants.labelSize];
	public int id;
	public int groupId;
	public float upperPrice;
	public float lowerPrice;
	public float riseRange;
	public float fallRange;
	public float volumeLimit;
	public float handLimit;
	public float amountLimit;
	public int startTime;
	public float value;
	public int triggerTime;
	public int validDays;
	public int reasonFlags;
	public int status;

	/**
	 * 53 is the short (2), id and groupId (8), seven floats (28), startTime, value and triggerTime
	 * (12), and the three trailing bytes (3).
	 */
	public static int size() {
		return ProtocolConstants.nameLength + 53 + ProtocolConstants.codeLength + ProtocolConstants.labelSize;
	}

	public boolean read(DataInputStream in) {
		try {
			market = in.readShort();
			// Each text field gets a fresh array of exactly its protocol width, which replaces the
			// default array.
			code = Bytes.read(in, ProtocolConstants.codeLength);
			name = Bytes.read(in, ProtocolConstants.nameLength);
			label = Bytes.read(in, ProtocolConstants.labelSize);
			id = in.readInt();
			groupId = in.readInt();
			upperPrice = in.readFloat();
			lowerPrice = in.readFloat();
			riseRange = in.readFloat();
			fallRange = in.readFloat();
			volumeLimit = in.readFloat();
			handLimit = in.readFloat();
			amountLimit = in.readFloat();
			startTime = in.readInt();
			value = in.readFloat();
			triggerTime = in.readInt();
			// Read unsigned into ints, so values 0 to 255 come out non-negative; write stores only
			// the low byte of each back.
			validDays = in.readUnsignedByte();
			reasonFlags = in.readUnsignedByte();
			status = in.readUnsignedByte();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// false leaves a partly filled record, so the caller cannot rely on the fields after a
			// failed read.
			return false;
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(market);
		// Fields are padded or cut to their widths, so write always emits exactly size() bytes.
		Bytes.write(out, code, ProtocolConstants.codeLength);
		Bytes.write(out, name, ProtocolConstants.nameLength);
		Bytes.write(out, label, ProtocolConstants.labelSize);
		out.writeInt(id);
		out.writeInt(groupId);
		out.writeFloat(upperPrice);
		out.writeFloat(lowerPrice);
		out.writeFloat(riseRange);
		out.writeFloat(fallRange);
		out.writeFloat(volumeLimit);
		out.writeFloat(handLimit);
		out.writeFloat(amountLimit);
		out.writeInt(startTime);
		out.writeFloat(value);
		out.writeInt(triggerTime);
		out.writeByte(validDays);
		out.writeByte(reasonFlags);
		out.writeByte(status);
	}
}
