/*
 * Holds one row's check box and two buttons together with their adapter; the widget fields stay
 * null until assigned.
 */
package com.lorsaren.market;

import android.widget.Button;
import android.widget.CheckBox;

/** Widgets of one 抬头设置 row. */
final class BlockViewHolder {
	final BlockSetupAdapter adapter;
	CheckBox checkBox;
	Button upButton;
	Button downButton;

	BlockViewHolder(BlockSetupAdapter adapter) {
		this.adapter = adapter;
	}
}
