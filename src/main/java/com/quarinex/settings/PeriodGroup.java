/*
 * Mutable holder for one int. The value is stored and returned as given, with no checks, and
 * starts at 0.
 */
package com.quarinex.settings;

/** The K-line period position a chart request starts from (packed time of the last bar held). */
public class PeriodGroup {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
