package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/** Row of the warning list tapped: a set warning opens in the form for editing. */
final class WarnRowClickListener implements AdapterView.OnItemClickListener {
	private final JQuoteEWS ews;

	WarnRowClickListener(JQuoteEWS ews) {
		this.ews = ews;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ews.editRow(position);
	}
}
