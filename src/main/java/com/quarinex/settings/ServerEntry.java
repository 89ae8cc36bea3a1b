/*
 * Holds one server line offered for choice as public string fields, with null arguments stored as
 * empty strings by the constructor and setBackupPort. getPort falls back to the backup port when
 * the line's own port is empty or "0". copyFrom overwrites every field, backup port included, from
 * another entry.
 */
package com.quarinex.settings;

/** A server line offered for choice: name, host, port (or backup port) and its search keys. */
public class ServerEntry {
	public String name = "";
	public String host = "";
	public String port = "";
	public String backupPort = "";
	public String initials = "";
	public String spelling = "";
	public String key = "";

	public ServerEntry() {
	}

	/**
	 * The backup port is not taken here and stays empty until setBackupPort is called.
	 */
	public ServerEntry(String name, String host, String port, String initials, String spelling, String key) {
		this.name = name == null ? "" : name;
		this.host = host == null ? "" : host;
		this.port = port == null ? "" : port;
		this.initials = initials == null ? "" : initials;
		this.spelling = spelling == null ? "" : spelling;
		this.key = key == null ? "" : key;
	}

	public void copyFrom(ServerEntry other) {
		// A null other leaves this entry unchanged.
		if (other == null) {
			return;
		}
		name = other.name;
		host = other.host;
		port = other.port;
		backupPort = other.backupPort;
		initials = other.initials;
		spelling = other.spelling;
		key = other.key;
	}

	public String getHost() {
		return host;
	}

	/** The port to connect to: the backup port when the line has no port of its own ("0" or empty). */
	public String getPort() {
		// Example: port "0" with backupPort "8080" gives "8080", but port "0" with an empty backup
		// port still returns "0".
		if ((port == null || port.length() == 0 || "0".equals(port)) && backupPort != null && backupPort.length() > 0) {
			return backupPort;
		}
		return port;
	}

	public void setBackupPort(String backupPort) {
		this.backupPort = backupPort == null ? "" : backupPort;
	}

	public String toString() {
		return name;
	}
}
