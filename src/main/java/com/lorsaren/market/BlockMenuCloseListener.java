/*
 * Dismisses the block menu and schedules a redraw of the quote view behind it.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** "返回" of the 板块菜单. */
final class BlockMenuCloseListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	BlockMenuCloseListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		view.scheduleRedraw();
	}
}
