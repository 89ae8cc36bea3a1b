/*
 * Serializable holder for the login reply's status text. The no-argument constructor leaves it
 * empty, not null.
 */
package com.app.quote.protocol;

/** Status flag of the login reply: "01" options enabled, "010" trading enabled. */
public class StatusMessage implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public String type = "";

	public StatusMessage() {
	}

	public StatusMessage(String type) {
		this.type = type;
	}
}
