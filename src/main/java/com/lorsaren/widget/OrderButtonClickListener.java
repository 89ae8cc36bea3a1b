/*
 * Each row's button gets its own instance holding that row's position. A tap first marks the
 * adapter as changed, then sends the position as text with code 1107.
 */
package com.lorsaren.widget;

import android.view.View;

import com.lorsaren.ToastUtil;

/**
 * 平仓/撤单 button of a fast-trade row: tells the screen (message 1107) which row, as text in its
 * message field.
 */
final class OrderButtonClickListener implements View.OnClickListener {

	private final OrderListAdapter adapter;
	private final int position;

	OrderButtonClickListener(OrderListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		OrderListAdapter.markChanged(adapter);
		// Concatenating with "" turns the int into text; for example, row 3 becomes "3".
		ToastUtil.show("" + position, 1107);
	}
}
