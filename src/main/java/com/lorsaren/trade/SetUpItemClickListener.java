/*
 * Passes the tapped row's view and list position to the static JTradeSetUp.showEditor, naming the
 * screen explicitly. The row id is ignored.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

/** Opens the editor of the tapped settings row. */
final class SetUpItemClickListener implements AdapterView.OnItemClickListener {

	private final JTradeSetUp setUp;

	SetUpItemClickListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JTradeSetUp.showEditor(this.setUp, view, position);
	}
}
