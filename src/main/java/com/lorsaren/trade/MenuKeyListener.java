/*
 * Lets the menu and back keys close the popup menu while it is showing, so those presses do not
 * reach the screen underneath. The popup is read from the owning screen at each key press, so the
 * listener always acts on the popup that screen holds at that moment.
 */
package com.lorsaren.trade;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/** Key handler of the popup menu grid of ListViewTable and QueryTranTable: menu and back close it. */
final class MenuKeyListener implements View.OnKeyListener {

	private ListViewTable table;
	private QueryTranTable tran;

	MenuKeyListener(ListViewTable table) {
		this.table = table;
	}

	MenuKeyListener(QueryTranTable tran) {
		this.tran = tran;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		PopupWindow popup = this.table != null ? this.table.popupWindow : this.tran.menuPopup;
		if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				&& popup != null && popup.isShowing()) {
			popup.dismiss();
			return true;
		}
		return false;
	}
}
