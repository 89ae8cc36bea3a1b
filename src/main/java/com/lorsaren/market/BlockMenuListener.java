/*
 * Dismisses the menu, then opens the page whose id is the picked position plus 4: position 0 opens
 * page 4, position 2 opens page 6.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/** 板块菜单 entry picked: open that block (openPage ids of 4 and up are block index + 4). */
final class BlockMenuListener implements DialogInterface.OnClickListener {
	private final JViewQuote view;

	BlockMenuListener(JViewQuote view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		view.openPage(which + 4);
	}
}
