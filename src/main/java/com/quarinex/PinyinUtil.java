/*
 * Converts each character to pinyin through a shared ICU transliterator created on first use. From
 * those per-character spellings it builds the joined spelling, the initials and the keyword
 * matcher. matches() backtracks: at each character it tries the longest usable prefix first and
 * shorter ones after, and returns at the first complete match. matchEnd is static, so it holds
 * only the latest caller's result.
 */
package com.quarinex;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names for the search lists (ICU's Han-Latin transliteration): a keyword of
 * letters matches a name when each character in turn is matched by its initial or by a leading
 * part of its pinyin ("lwg" or "luow" find 螺纹钢).
 */
public final class PinyinUtil {
	/** Index of the last name character used by the latest successful matches(), -1 after a miss. */
	public static int matchEnd = -1;

	/**
	 * Created on first use inside latin(). Because latin() is synchronized, only one instance is
	 * built and calls to it never overlap.
	 */
	private static Transliterator transliterator;

	private PinyinUtil() {
	}

	private static synchronized String latin(String text) {
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
			}
			return transliterator.transliterate(text);
		} catch (RuntimeException e) {
			// If getInstance or transliterate throws a RuntimeException, the text is only
			// lower-cased. A Chinese character then leaves nothing after toPinyinArray's filter
			// and counts like a blank.
			return text.toLowerCase();
		}
	}

	/** Lower-case pinyin of each character (letters and digits stand for themselves, blanks are ""). */
	public static String[] toPinyinArray(String text) {
		if (text == null) {
			return new String[0];
		}
		// One entry per UTF-16 unit, so each index lines up with the same position in the text.
		String[] result = new String[text.length()];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				result[i] = "";
			} else if (c < 0x80) {
				result[i] = String.valueOf(Character.toLowerCase(c));
			} else {
				// Strips whatever the transliteration leaves outside a-z and 0-9, such as spaces
				// or apostrophes.
				result[i] = latin(String.valueOf(c)).replaceAll("[^a-z0-9]", "");
			}
		}
		return result;
	}

	/** Upper-case pinyin of the whole text without blanks ("#" for an empty text), e.g. "LUOWENGANG". */
	public static String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		String[] parts = toPinyinArray(text);
		for (int i = 0; i < parts.length; i++) {
			sb.append(parts[i]);
		}
		return sb.length() == 0 ? "#" : sb.toString().toUpperCase();
	}

	/** Lower-case pinyin initials, e.g. "lwg" for 螺纹钢. */
	public static String initials(String text) {
		StringBuilder sb = new StringBuilder();
		String[] parts = toPinyinArray(text);
		for (int i = 0; i < parts.length; i++) {
			// Blank entries add no initial, so "上 海" still gives "sh".
			if (parts[i].length() > 0) {
				sb.append(parts[i].charAt(0));
			}
		}
		return sb.toString();
	}

	/** A search keyword as lower-case letters and digits only. */
	public static String normalizeKeyword(String keyword) {
		if (keyword == null) {
			return "";
		}
		return keyword.toLowerCase().replaceAll("[^a-z0-9]", "");
	}

	/**
	 * Whether letters (from index li) match the characters of pinyins from index ci on, each
	 * character taking its initial or a longer leading part of its pinyin. On success matchEnd is
	 * the index of the last character used.
	 */
	public static boolean matches(char[] letters, int li, int ci, String[] pinyins) {
		if (letters == null || pinyins == null) {
			return false;
		}
		// All letters are used up, so ci - 1 is the last character used. The li > 0 test makes an
		// empty keyword a non-match.
		if (li >= letters.length) {
			matchEnd = ci - 1;
			return li > 0;
		}
		if (ci >= pinyins.length) {
			return false;
		}
		String p = pinyins[ci];
		// Characters with empty pinyin (blanks, stripped symbols) are skipped without using up a
		// letter.
		if (p.length() == 0) {
			return matches(letters, li, ci + 1, pinyins);
		}
		// Example: for "luow" against [luo, wen, gang], k=3 takes "luo", then k=1 takes "w" from
		// "wen", so matchEnd is 1.
		int max = Math.min(p.length(), letters.length - li);
		for (int k = max; k >= 1; k--) {
			// The first k pinyin letters must equal the next k keyword letters, and only then is
			// the rest tried from the next character. A character with non-empty pinyin can never
			// be skipped.
			if (p.regionMatches(0, new String(letters, li, k), 0, k) && matches(letters, li + k, ci + 1, pinyins)) {
				return true;
			}
		}
		return false;
	}
}
