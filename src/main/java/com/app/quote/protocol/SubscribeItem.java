/*
 * One contract to subscribe. code starts as a zero-filled buffer of codeLength bytes.
 */
package com.app.quote.protocol;

/** One contract of request 51: short market | code[codeLength]. */
public class SubscribeItem {
	public short market;
	public byte[] code = new byte[ProtocolConstants.codeLength];
}
