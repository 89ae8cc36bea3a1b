/*
 * Read-only access by index to a string array fixed at construction; the count, item and
 * maximum-length methods all read that same array.
 */
package com.lorsaren.market;

import android.content.Context;

/**
 * Items of a WheelView from a string array.
 */
public class ArrayWheelAdapter {
	private final Context context;
	private final String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		// A null array becomes empty, so the count is 0 and getItem always returns null.
		this.items = items == null ? new String[0] : items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** Text of item index, or null outside the array. */
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}

	/** Length of the longest item, in characters. */
	public int getMaximumLength() {
		// Null items are skipped; an empty array gives 0.
		int max = 0;
		for (String item : items) {
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
