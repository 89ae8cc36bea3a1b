/*
 * Forwards a tap on a popup menu entry to the screen that built the listener: the popup is
 * dismissed first, then the position is handled. Exactly one of the two fields is set, and the
 * branch is chosen by which one is non-null.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

/** Popup menu item of ListViewTable (handleMenuItem) or QueryTranTable (handleMenuAction). */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private ListViewTable table;
	private QueryTranTable tran;

	MenuItemClickListener(ListViewTable table) {
		this.table = table;
	}

	MenuItemClickListener(QueryTranTable tran) {
		this.tran = tran;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.table != null) {
			if (this.table.popupWindow != null)
				this.table.popupWindow.dismiss();
			this.table.handleMenuItem(position);
		} else {
			if (this.tran.menuPopup != null)
				this.tran.menuPopup.dismiss();
			this.tran.handleMenuAction(position);
		}
	}
}
