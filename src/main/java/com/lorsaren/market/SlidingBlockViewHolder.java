/*
 * Holds one block setup row's check box and its up and down buttons, together with the adapter
 * that owns the row.
 */
package com.lorsaren.market;

import android.widget.Button;
import android.widget.CheckBox;

/** Widgets of one 板块设置 row. */
final class SlidingBlockViewHolder {
	final SlidingBlockSetupAdapter adapter;
	CheckBox checkBox;
	Button upButton;
	Button downButton;

	SlidingBlockViewHolder(SlidingBlockSetupAdapter adapter) {
		this.adapter = adapter;
	}
}
