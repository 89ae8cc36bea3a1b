/*
 * List adapter over the message centre's dataModel.entryList. Each getView builds a fresh two-line
 * row, title above a grey time, and greys the title when the entry's numeric id is in
 * dataModel.changeList.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quote.protocol.InfoEntry;

/** Rows of the message centre list: title and time of each message; read ones in grey. */
final class MessageListAdapter extends BaseAdapter {
	private final JQuoteMC page;

	MessageListAdapter(JQuoteMC page) {
		this.page = page;
	}

	public int getCount() {
		// A missing model or list counts as empty, so the list shows no rows instead of failing.
		return page.dataModel == null || page.dataModel.entryList == null ? 0 : page.dataModel.entryList.size();
	}

	public Object getItem(int position) {
		return page.dataModel.entryList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every row and its text views are created anew.
		LinearLayout row = new LinearLayout(page);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(12, 10, 12, 10);
		TextView title = new TextView(page);
		TextView time = new TextView(page);
		title.setTextSize(17);
		time.setTextSize(13);
		time.setTextColor(Color.GRAY);
		Object item = getItem(position);
		boolean read = false;
		if (item instanceof InfoEntry) {
			InfoEntry entry = (InfoEntry) item;
			title.setText(entry.title);
			time.setText(entry.time);
			try {
				// changeList is looked up with a boxed Integer, so the string id is trimmed and
				// parsed first; an id of " 17 " becomes 17.
				read = page.dataModel.changeList != null
						&& page.dataModel.changeList.contains(Integer.valueOf(Integer.parseInt(entry.id.trim())));
			} catch (RuntimeException e) {
				// A null or non-numeric id leaves the row unread, so its title stays white.
				read = false;
			}
		} else {
			// Entries that are not InfoEntry show their string form and an empty time line.
			title.setText(String.valueOf(item));
		}
		title.setTextColor(read ? Color.GRAY : Color.WHITE);
		row.addView(title);
		row.addView(time);
		return row;
	}
}
