package com.common;

/**
 * Date and time fields with the protocol's packed form (KlineTime layout: bits 26..31 year - 2000,
 * 22..25 month, 17..21 day, 12..16 hour, 6..11 minute, 0..5 second).
 */
public class DateParts {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public void setPacked(int packed) {
		year = 2000 + ((packed >>> 26) & 0x3F);
		month = (packed >>> 22) & 0x0F;
		day = (packed >>> 17) & 0x1F;
		hour = (packed >>> 12) & 0x1F;
		minute = (packed >>> 6) & 0x3F;
		second = packed & 0x3F;
	}

	public int toPacked() {
		return KlineTime.pack(year, month, day, hour, minute, second);
	}
}
