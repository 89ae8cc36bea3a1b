/*
 * Walks the text one UTF-16 unit at a time, copying ASCII and turning every other unit into a
 * six-character escape. Null gives an empty string.
 */
package com.quarinex;

/**
 * Text codec of message bodies sent to the quote server: characters outside ASCII are written as
 * JSON \\uXXXX escapes, so a JSON text stays valid JSON and travels as plain ASCII bytes.
 */
public final class MessageCodec {
	private MessageCodec() {
	}

	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
