/*
 * Encodes the login body: fixed-width account and password, the spot ids, each section with its
 * items, then five ints and eight reserved bytes. The counts come from spotCount and sectionCount
 * but are clamped to the arrays. Each count byte therefore always equals the number of entries
 * that follow it.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the quote login packet (command 2), 30 + 2 x nameLength + 2 x spots + sections bytes:
 * account[nameLength] | password[nameLength] | byte spotCount | spotCount x short id |
 * byte sectionCount | sections (name[nameLength], byte size, size x (short id, alias[aliasLength])) |
 * int screenWidth | int screenHeight | int terminalType | int channelId | int protocolVersion |
 * 8 reserved bytes.
 */
public class RequestBody {
	public byte[] account = new byte[ProtocolConstants.nameLength];
	public byte[] password = new byte[ProtocolConstants.nameLength];
	public byte spotCount;
	public short[] spotIds;
	public byte sectionCount;
	public SectionEntry[] sections = new SectionEntry[0];
	public int screenWidth;
	public int screenHeight;
	public int terminalType;
	public int channelId;
	public int protocolVersion;

	public void write(DataOutputStream out) throws IOException {
		Bytes.write(out, account, ProtocolConstants.nameLength);
		Bytes.write(out, password, ProtocolConstants.nameLength);
		// & 0xff reads the count byte unsigned, so 200 stays 200 rather than -56; with 200
		// declared and 3 ids, 3 are written.
		int spots = spotIds == null ? 0 : Math.min(spotCount & 0xff, spotIds.length);
		out.writeByte(spots);
		for (int i = 0; i < spots; i++)
			out.writeShort(spotIds[i]);
		int n = sections == null ? 0 : Math.min(sectionCount & 0xff, sections.length);
		out.writeByte(n);
		for (int i = 0; i < n; i++) {
			// Every section up to n, and every one of its levels, must be non-null, because they
			// are dereferenced without checks.
			SectionEntry s = sections[i];
			Bytes.write(out, s.name, ProtocolConstants.nameLength);
			// The item count comes from the levels array itself, not from a stored count.
			int k = s.levels == null ? 0 : s.levels.length;
			out.writeByte(k);
			for (int j = 0; j < k; j++) {
				out.writeShort(s.levels[j].id);
				Bytes.write(out, s.levels[j].alias, ProtocolConstants.aliasLength);
			}
		}
		out.writeInt(screenWidth);
		out.writeInt(screenHeight);
		out.writeInt(terminalType);
		out.writeInt(channelId);
		out.writeInt(protocolVersion);
		out.write(new byte[8]);
	}
}
