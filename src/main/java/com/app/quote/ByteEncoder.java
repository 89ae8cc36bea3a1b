/*
 * Converts bytes to single-line Base64 text and back. null encodes to an empty string, and empty,
 * null or malformed text decodes to null, so a null round trip gives null.
 */
package com.app.quote;

import android.util.Base64;

/**
 * Text form of binary data kept in SharedPreferences (the saved auth reply, "aryAuthInfo").
 */
public class ByteEncoder {

	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
