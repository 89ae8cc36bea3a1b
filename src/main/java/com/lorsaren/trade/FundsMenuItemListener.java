/*
 * Closes the funds screen's menu popup, then runs the picked item through JTradeFunds.onMenuItem,
 * with the grid position as the item number.
 */
package com.lorsaren.trade;


/** Popup menu item of the funds screen. */
final class FundsMenuItemListener implements android.widget.AdapterView.OnItemClickListener {

	private final JTradeFunds host;

	FundsMenuItemListener(JTradeFunds host) {
		this.host = host;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
		this.host.menuPopup.dismiss();
		this.host.onMenuItem(position);
	}
}
