/*
 * Holds a date and time in separate fields and converts them to and from one packed int with the
 * bit layout in the type comment, and to display text.
 */
package com.settings;

/**
 * A packed protocol time (alert start and trigger times): bits 26..31 year - 2000, 22..25 month,
 * 17..21 day, 12..16 hour, 6..11 minute, 0..5 second (the K-line time layout).
 */
public class TimeStamp {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public void decode(int packed) {
		// The unsigned shift keeps the sign bit out of the year, whose 6 bits give 2000 to 2063.
		year = 2000 + ((packed >>> 26) & 0x3F);
		month = (packed >>> 22) & 0x0F;
		day = (packed >>> 17) & 0x1F;
		hour = (packed >>> 12) & 0x1F;
		minute = (packed >>> 6) & 0x3F;
		second = packed & 0x3F;
	}

	public int encode() {
		// Each field is masked before shifting, so an out-of-range value wraps in its own bits
		// instead of spilling into its neighbour.
		return ((year - 2000) & 0x3F) << 26 | (month & 0x0F) << 22 | (day & 0x1F) << 17 | (hour & 0x1F) << 12
				| (minute & 0x3F) << 6 | (second & 0x3F);
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String toText() {
		return year + "-" + two(month) + "-" + two(day) + " " + two(hour) + ":" + two(minute) + ":" + two(second);
	}

	private static String two(int v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}
}
