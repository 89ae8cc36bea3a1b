/*
 * Holds one trade server's name, host and port, with null constructor arguments stored as empty
 * strings. toString gives the name, so a list built on these entries shows it.
 */
package com.quarinex.settings;

/** A trade server line ("TD" line of the login reply) offered on the trade login screen. */
public class TradeServerLine {
	public String name = "";
	public String host = "";
	public String port = "";

	public TradeServerLine() {
	}

	public TradeServerLine(String name, String host, String port) {
		this.name = name == null ? "" : name;
		this.host = host == null ? "" : host;
		this.port = port == null ? "" : port;
	}

	public String toString() {
		return name;
	}
}
