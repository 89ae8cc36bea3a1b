/*
 * Opens the company list of the tapped region. The row map's "title" entry goes along as the place
 * extra, and the company screen's result comes back under request code 5.
 */
package com.lorsaren.system;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** A region was chosen: lists its futures companies (request 5). */
final class RegionClickListener implements AdapterView.OnItemClickListener {

	private final JQuoteRegeist regeist;

	RegionClickListener(JQuoteRegeist regeist) {
		this.regeist = regeist;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map item = (Map) regeist.items.get(position);
		Intent intent = new Intent(regeist, JQuoteRegeistCompany.class);
		// String.valueOf turns a missing title into the text "null" instead of failing.
		intent.putExtra("place", String.valueOf(item.get("title")));
		regeist.startActivityForResult(intent, 5);
	}
}
