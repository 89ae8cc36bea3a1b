/*
 * Holds one server line of the auth reply, with every field kept as text and every default a
 * non-null string. getAddress joins host and port. copyFrom copies all ten fields and ignores
 * null.
 */
package com.app.quote.protocol;

/**
 * One server line from the auth reply (all text): type "QT" quote / "TD" trade, host, port,
 * backupPort, name, serverType, load/capacity (current and maximum users; load < capacity =
 * available), lineType network group "1"/"2"/"3", text (notice shown when the line is chosen).
 */
public class ServerLine {
	public String type = "";
	public String host = "";
	public String port = "";
	public String backupPort = "";
	public String name = "";
	public String serverType = "0";
	/**
	 * load and capacity stay strings, so a caller comparing them must parse them. The defaults 0
	 * and 1 make a fresh line count as available.
	 */
	public String load = "0";
	public String capacity = "1";
	public String lineType = "1";
	public String text = "";

	/** "host:port" of the line. */
	public String getAddress() {
		return host + ":" + port;
	}

	public void copyFrom(ServerLine o) {
		if (o == null)
			return;
		type = o.type;
		host = o.host;
		port = o.port;
		backupPort = o.backupPort;
		name = o.name;
		serverType = o.serverType;
		load = o.load;
		capacity = o.capacity;
		lineType = o.lineType;
		text = o.text;
	}

	@Override
	public String toString() {
		// Puts the name before the address, unlike getAddress.
		return name + " " + host + ":" + port;
	}
}
