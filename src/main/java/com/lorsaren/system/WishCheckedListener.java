/*
 * One listener per row, bound to its position, writes that row's box state into the activity's
 * shared items list.
 */
package com.lorsaren.system;

import android.widget.CompoundButton;

/** Keeps the checked state of row pos of the check list. */
final class WishCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final WishCheckAdapter adapter;
	private final int pos;

	WishCheckedListener(WishCheckAdapter adapter, int pos) {
		this.adapter = adapter;
		this.pos = pos;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// items must already hold an entry at pos, because List.set replaces an entry and never
		// grows the list.
		adapter.activity.items.set(pos, Boolean.valueOf(checked));
	}
}
