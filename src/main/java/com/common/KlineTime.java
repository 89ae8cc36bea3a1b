/*
 * Converts between the packed bar time and separate date and time fields, and formats them as
 * zero-padded text.
 */
package com.common;

/**
 * Date and time of a bar, decoded from the packed int the quote protocol uses:
 * bits 26..31 year - 2000, 22..25 month, 17..21 day, 12..16 hour, 6..11 minute, 0..5 second.
 * One day is therefore 1 << 17 (131072) in packed form.
 */
public class KlineTime {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public KlineTime() {
	}

	/** Splits a packed value into its fields. */
	public void setPacked(int packed) {
		// Unsigned shifts keep a set sign bit from spreading. For example, packed 1692139520 (25
		// << 26 | 3 << 22 | 14 << 17) gives 2025-03-14 00:00:00; the 6-bit field allows years 2000
		// to 2063.
		this.year = 2000 + ((packed >>> 26) & 0x3F);
		this.month = (packed >>> 22) & 0x0F;
		this.day = (packed >>> 17) & 0x1F;
		this.hour = (packed >>> 12) & 0x1F;
		this.minute = (packed >>> 6) & 0x3F;
		this.second = packed & 0x3F;
	}

	/** Packs the fields back into the protocol's int form. */
	public int getDateValue() {
		return pack(year, month, day, hour, minute, second);
	}

	public static int pack(int year, int month, int day, int hour, int minute, int second) {
		// Each field is masked to its width before shifting, so an out-of-range value wraps
		// instead of spilling into its neighbour; minute 70 becomes 6.
		return ((year - 2000) & 0x3F) << 26 | (month & 0x0F) << 22 | (day & 0x1F) << 17
				| (hour & 0x1F) << 12 | (minute & 0x3F) << 6 | (second & 0x3F);
	}

	/**
	 * Date text: "yyyy-MM-dd" with the year, "MM-dd" without it.
	 */
	public String format(boolean withYear) {
		StringBuilder sb = new StringBuilder();
		if (withYear) {
			sb.append(pad(year, 4)).append('-');
		}
		sb.append(pad(month, 2)).append('-').append(pad(day, 2));
		return sb.toString();
	}

	/** Time text "HH:mm". */
	public String formatTime() {
		return pad(hour, 2) + ":" + pad(minute, 2);
	}

	/** Left-pads value with zeros to width digits, e.g. pad(7, 2) is "07". */
	public static String pad(int value, int width) {
		// Pads the magnitude and puts the minus sign in front, so pad(-7, 2) is "-07".
		StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(value)));
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		if (value < 0) {
			sb.insert(0, '-');
		}
		return sb.toString();
	}
}
