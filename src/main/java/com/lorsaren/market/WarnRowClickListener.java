/*
 * A tap edits the row through ews.editRow. A long press returns the result of ews.deleteRow, so
 * the list treats the press as consumed only when that call returns true.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/** Row of the warning list tapped: a set warning opens in the form for editing; held: it is deleted. */
final class WarnRowClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final JQuoteEWS ews;

	WarnRowClickListener(JQuoteEWS ews) {
		this.ews = ews;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ews.editRow(position);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return ews.deleteRow(position);
	}
}
