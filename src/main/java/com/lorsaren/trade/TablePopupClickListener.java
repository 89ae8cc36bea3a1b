/*
 * Toggles ListViewTable's menu popup: it rebuilds the menu, refreshes its adapter, then dismisses
 * the popup if it is showing or shows it over the trade table, raised by the bottom bar height;
 * nothing happens to a null popupWindow.
 */
package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.ScreenMetrics;
import com.lorsaren.donghaiqihuo.R;

final class TablePopupClickListener implements View.OnClickListener {

	private ListViewTable table;

	TablePopupClickListener(ListViewTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(View view) {
		this.table.initMenu();
		this.table.menuAdapter.notifyDataSetChanged();
		if (this.table.popupWindow != null)
			if (this.table.popupWindow.isShowing())
				this.table.popupWindow.dismiss();
			else
				this.table.popupWindow.showAtLocation(
						(View) this.table.findViewById(R.id.mytradetable), 83, 0,
						ScreenMetrics.bottomHeight);
	}
}
