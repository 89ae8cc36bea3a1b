package com.quarinex.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Text, number and price helpers shared by the quote and trade screens. Protocol text (names,
 * codes) travels as UTF-8 bytes padded with zeros (as com.app.quote.protocol writes it); toText turns
 * it into display text.
 */
public final class StringUtil {
	/** Charset of names and codes on the wire. */
	public static final String CHARSET = "UTF-8";

	private StringUtil() {
	}

	// ---------------------------------------------------------------- numbers and prices

	/** value with exactly decimals digits after the point (half up), e.g. (3.14159f, 2) is "3.14". */
	public static String formatDecimal(float value, int decimals) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return "-";
		}
		return formatDecimal(new BigDecimal(Float.toString(value)), decimals);
	}

	public static String formatDecimal(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "-";
		}
		return formatDecimal(new BigDecimal(Double.toString(value)), decimals);
	}

	private static String formatDecimal(BigDecimal value, int decimals) {
		if (decimals < 0) {
			decimals = 0;
		}
		return value.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * A quote price with its direction sign for colouring: "+", "-" or " " (value above, below or
	 * equal to base), then the absolute value with decimals; " -" when there is no price (0). With
	 * base 0 the sign is the value's own (change amounts, where 0 gives " 0.00"): (3010,3000,1)
	 * "+3010.0", (0,3000,1) " -", (-1.5,0,2) "-1.50".
	 */
	public static String formatPrice(double value, double base, int decimals) {
		if (Double.isNaN(value) || (value == 0 && base != 0)) {
			return " -";
		}
		String sign = value > base ? "+" : (value < base ? "-" : " ");
		return sign + formatDecimal(Math.abs(value), decimals);
	}

	/**
	 * Volume/amount text. value is divided by unit (lots per hand etc.); with scaled set, large
	 * numbers are shown in 万 (10^4) or 亿 (10^8) units with two decimals.
	 */
	public static String formatVolume(double value, int decimals, boolean scaled, double unit) {
		if (Double.isNaN(value)) {
			return "-";
		}
		double v = unit > 0 ? value / unit : value;
		double abs = Math.abs(v);
		if (scaled) {
			if (abs >= 100000000d) {
				return formatDecimal(v / 100000000d, 2) + "亿";
			}
			if (abs >= 100000d) {
				return formatDecimal(v / 10000d, 2) + "万";
			}
		}
		return formatDecimal(v, decimals);
	}

	/** Two digits with a leading zero: 7 gives "07". */
	public static String twoDigits(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/**
	 * Whether text is a number: digits with an optional sign; with allowDecimal one decimal point
	 * is accepted too (not at the end).
	 */
	public static boolean isValidNumber(String text, boolean allowDecimal) {
		if (text == null) {
			return false;
		}
		String regex = allowDecimal ? "[-+]?(\\d+(\\.\\d+)?|\\.\\d+)" : "[-+]?\\d+";
		return text.trim().matches(regex);
	}

	/** Only ASCII digits (and at least one). */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("\\d+");
	}

	/** The number in text, 0 when it is empty or not a number. */
	public static double parseNumber(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** price plus step, with as many decimals as the larger of the two has. */
	public static String increasePrice(String price, float step) {
		return stepPrice(price, step, 1);
	}

	/** price minus step, never below 0. */
	public static String decreasePrice(String price, float step) {
		return stepPrice(price, step, -1);
	}

	private static String stepPrice(String price, float step, int sign) {
		BigDecimal current;
		try {
			current = new BigDecimal(price.trim());
		} catch (Exception e) {
			current = BigDecimal.ZERO;
		}
		BigDecimal delta = new BigDecimal(Float.toString(step));
		int scale = Math.max(Math.max(current.scale(), delta.stripTrailingZeros().scale()), 0);
		BigDecimal result = sign > 0 ? current.add(delta) : current.subtract(delta);
		if (result.signum() < 0) {
			result = BigDecimal.ZERO;
		}
		return result.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/** Whether the comma separated right list holds the function number code (e.g. 602 transfer). */
	public static boolean hasRight(String rights, int code) {
		if (rights == null) {
			return false;
		}
		String wanted = String.valueOf(code);
		String[] parts = rights.split("[,;| ]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().equals(wanted)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- versions and time

	/** versionCode of the installed package, 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Whether version a is older than b, comparing dot separated numbers ("1.2.10" > "1.2.9"). */
	public static boolean isOlder(String a, String b) {
		return compareVersions(a, b) < 0;
	}

	/** Whether current is at least latest (an empty latest counts as up to date). */
	public static boolean isLatestVersion(String current, String latest) {
		if (latest == null || latest.trim().equals("")) {
			return true;
		}
		return compareVersions(current, latest) >= 0;
	}

	private static int compareVersions(String a, String b) {
		String[] pa = (a == null ? "" : a.trim()).split("[^0-9]+");
		String[] pb = (b == null ? "" : b.trim()).split("[^0-9]+");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			long va = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
			long vb = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	/** Current time in milliseconds. */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** Packed bar time (com.common.KlineTime layout) as "yyyyMMddHHmm". */
	public static String toDateText(int packed) {
		int year = 2000 + ((packed >>> 26) & 0x3F);
		int month = (packed >>> 22) & 0x0F;
		int day = (packed >>> 17) & 0x1F;
		int hour = (packed >>> 12) & 0x1F;
		int minute = (packed >>> 6) & 0x3F;
		return year + twoDigits(month) + twoDigits(day) + twoDigits(hour) + twoDigits(minute);
	}

	/** "yyyyMMddHHmm" as "yy-MM-dd HH:mm". */
	public static String formatDateTime(String text) {
		String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
		if (digits.length() < 12) {
			return text == null ? "" : text;
		}
		return digits.substring(2, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8) + " "
				+ digits.substring(8, 10) + ":" + digits.substring(10, 12);
	}

	/** Date of "yyyyMMddHHmm" as "yyyy-MM-dd". */
	public static String datePart(String text) {
		String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
		if (digits.length() < 8) {
			return digits;
		}
		return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
	}

	/** Time of "yyyyMMddHHmm" as "HH:mm". */
	public static String timePart(String text) {
		String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
		if (digits.length() < 12) {
			return "";
		}
		return digits.substring(8, 10) + ":" + digits.substring(10, 12);
	}

	/** A message time "yyyyMMddHHmmss" (or with separators) as "yyyy-MM-dd HH:mm:ss". */
	public static String formatTime(String text) {
		if (text == null) {
			return "";
		}
		String digits = text.replaceAll("[^0-9]", "");
		if (digits.length() < 12) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(digits, 0, 4).append('-').append(digits, 4, 6).append('-').append(digits, 6, 8).append(' ')
				.append(digits, 8, 10).append(':').append(digits, 10, 12);
		if (digits.length() >= 14) {
			sb.append(':').append(digits, 12, 14);
		}
		return sb.toString();
	}

	/** "yyyy-MM-dd HH:mm:ss" as the short list form "MM-dd HH:mm". */
	public static String toDisplayTime(String text) {
		if (text == null) {
			return "";
		}
		String digits = text.replaceAll("[^0-9]", "");
		if (digits.length() < 12) {
			return text;
		}
		return digits.substring(4, 6) + "-" + digits.substring(6, 8) + " " + digits.substring(8, 10) + ":"
				+ digits.substring(10, 12);
	}

	/** Days from today until the date "yyyyMMdd" (0 when past or unreadable). */
	public static String getRemainingDays(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date due = format.parse(date.trim());
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			long days = (due.getTime() - today.getTimeInMillis()) / (24L * 3600 * 1000);
			return String.valueOf(Math.max(days, 0));
		} catch (Exception e) {
			return "0";
		}
	}

	// ---------------------------------------------------------------- protocol text

	/** Protocol bytes (UTF-8, zero padded) as trimmed text; null gives "". */
	public static String toText(byte[] data) {
		if (data == null) {
			return "";
		}
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		try {
			return new String(data, 0, end, CHARSET).trim();
		} catch (UnsupportedEncodingException e) {
			return new String(data, 0, end).trim();
		}
	}

	/** Text fields that are already strings: trimmed, zero characters removed; null gives "". */
	public static String toText(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\u0000", "").trim();
	}

	/** Text as protocol bytes (UTF-8). */
	public static byte[] toBytes(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			return text.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	/** A name without the "#" search mark, zero characters and surrounding blanks. */
	public static String clean(String text) {
		String s = toText(text);
		while (s.startsWith("#")) {
			s = s.substring(1);
		}
		return s.trim();
	}

	public static String clean(byte[] data) {
		return clean(toText(data));
	}

	/** Full-width letters, digits and blanks turned into their ASCII forms, then trimmed. */
	public static String normalize(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\u3000') {
				c = ' ';
			} else if (c >= '\uFF01' && c <= '\uFF5E') {
				c = (char) (c - 0xFEE0);
			}
			if (c != 0) {
				sb.append(c);
			}
		}
		return sb.toString().trim();
	}

	/** Text made safe inside a JSON string value (quotes, backslashes and control characters escaped). */
	public static String escape(String text) {
		String s = toText(text);
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public static String escape(byte[] data) {
		return escape(toText(data));
	}

	/**
	 * Expands a compressed (zlib) body to its original length. Data that does not inflate is
	 * returned as it came.
	 */
	public static byte[] decode(byte[] data, int originalLength) {
		if (data == null) {
			return new byte[0];
		}
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(originalLength, 64));
			byte[] buffer = new byte[4096];
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				if (n == 0) {
					if (inflater.needsInput() || inflater.needsDictionary()) {
						break;
					}
				}
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (DataFormatException e) {
			return data;
		} finally {
			inflater.end();
		}
	}

	/**
	 * Body of a packet with the encryption flag. The protocol defines no cipher for it, so the body
	 * is handed on unchanged.
	 */
	public static byte[] decrypt(byte[] data) {
		return data;
	}

	/** Hex dump for logs, 16 bytes a line. */
	public static String toDebugString(byte[] data) {
		if (data == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(data.length * 3 + 16);
		sb.append(data.length).append(" bytes");
		for (int i = 0; i < data.length; i++) {
			sb.append(i % 16 == 0 ? '\n' : ' ');
			int b = data[i] & 0xFF;
			sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
