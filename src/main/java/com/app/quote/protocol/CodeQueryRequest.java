/*
 * The caller sets header and code before write; nothing is checked here, and the body is always
 * written at the fixed codeLength width.
 */
package com.app.quote.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

import com.protocol.Request;

/** Command 54, code search: header | code[codeLength] (search text, zero-padded). */
public class CodeQueryRequest extends Request {
	public PacketHeader header = new PacketHeader();
	public byte[] code = new byte[ProtocolConstants.codeLength];

	@Override
	public void write(DataOutputStream out) throws IOException {
		header.write(out);
		Bytes.write(out, code, ProtocolConstants.codeLength);
	}
}
