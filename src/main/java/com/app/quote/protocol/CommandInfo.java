/*
 * Holder for the command fields of a packet header; nothing is parsed or range-checked here.
 */
package com.app.quote.protocol;

/** Command part of a quote packet header: command code, sub code and client id. */
public class CommandInfo {
	public int code;
	/** Sub code / tag; a reply echoes the request's sub code. Carried as an unsigned short. */
	public int subCode;
	public int clientId;
}
