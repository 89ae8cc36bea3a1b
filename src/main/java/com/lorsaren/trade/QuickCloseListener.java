/*
 * Forwards a tap on the quick-close button to the position table's quickCloseSelected. The tapped
 * view is not examined.
 */
package com.lorsaren.trade;


/** "快平": closes the selected position at the counter price. */
final class QuickCloseListener implements android.view.View.OnClickListener {

	private final ListViewTable host;

	QuickCloseListener(ListViewTable host) {
		this.host = host;
	}

	@Override
	public void onClick(android.view.View view) {
		this.host.quickCloseSelected();
	}
}
