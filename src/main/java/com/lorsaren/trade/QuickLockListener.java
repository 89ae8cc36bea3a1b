/*
 * Forwards a tap on the quick-lock button to the position table's quickLockSelected. The tapped
 * view is ignored.
 */
package com.lorsaren.trade;


/** "快锁": locks the selected position. */
final class QuickLockListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	QuickLockListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.quickLockSelected();
	}
}
