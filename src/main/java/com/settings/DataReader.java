/*
 * Turns the configuration text into bytes: text shaped like Base64 is decoded, while other text,
 * or text the decoder rejects, is encoded as UTF-8, and null gives an empty array.
 */
package com.settings;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Reads the self-select configuration text of the auth login reply: Base64 text gives its bytes,
 * any other text (plain XML) its UTF-8 bytes.
 */
public final class DataReader {
	private DataReader() {
	}

	public static byte[] read(String text) {
		if (text == null) {
			return new byte[0];
		}
		String t = text.trim();
		// Only non-blank text whose length is a multiple of 4, made of Base64 letters with at most
		// two trailing = signs, reaches the decoder, so XML with tags or spaces never does.
		if (t.length() > 0 && t.length() % 4 == 0 && t.matches("[A-Za-z0-9+/]+={0,2}")) {
			try {
				return Base64.decode(t, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				// not Base64 after all
			}
		}
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
