/*
 * Builds the rows of a sub-market dropdown: position 0 is an all entry with the text 全部, and
 * positions 1 to n show market.subMarketTitles at index position minus one. Each row is built once
 * and kept in viewCache by position, and convertView is never used, so later calls return the same
 * View. Backgrounds mark the first, last and selected rows, and the selected row, chosen by
 * market.subMarketSelected, also gets its own text color.
 */
package com.lorsaren.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

import java.util.HashMap;

final class DropdownAdapter extends BaseAdapter {
	private JMarketView market;
	/**
	 * Rows by position; a cached row is never rebuilt, so a later change to the titles or to
	 * subMarketSelected does not show in rows already built.
	 */
	private HashMap viewCache = new HashMap();

	public DropdownAdapter(JMarketView market) {
		this.market = market;
	}

	public final int getCount() {
		// One extra row for the all entry: three titles give four rows, positions 0 to 3.
		return this.market.subMarketTitles.size() + 1;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View row;
		View cachedRow = (View) this.viewCache.get(Integer
				.valueOf(position));
		if (cachedRow == null) {
			row = this.market
					.getLayoutInflater()
					.inflate(R.layout.layout_dropdown_item,
							null);
			int itemHeight = (int) this.market.getResources().getDimension(
					R.dimen.subMarketItemHeight);
			// The height comes from subMarketItemHeight.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			row.setLayoutParams(layoutParams);
			TextView titleView = (TextView) row.findViewById(R.id.tvdropdownitem);
			if (position == 0) {
				row.setBackgroundResource(R.drawable.dropdown_all);
				titleView.setText("全部");
			} else {
				titleView.setText(this.market.subMarketTitles
						.get(position - 1));
			}
			// The last row is at position size because titles are shifted by one; with three
			// titles that is position 3.
			if (position == this.market.subMarketTitles.size())
				row.setBackgroundResource(R.drawable.dropdown_item_foot);
			// The pressed background replaces the foot or all background set above, and the foot
			// and all pressed variants replace it in turn.
			if (position == this.market.subMarketSelected) {
				row.setBackgroundResource(R.drawable.dropdown_item_press);
				if (this.market.subMarketSelected == this.market.subMarketTitles
						.size()) {
					row.setBackgroundResource(R.drawable.dropdown_foot_press);
				} else if (this.market.subMarketSelected == 0) {
					row.setBackgroundResource(R.drawable.dropdown_all_press);
				}
				titleView.setTextColor(-7);
			}
			this.viewCache
					.put(Integer.valueOf(position),
							row);
			cachedRow = row;
		}
		return cachedRow;
	}
}
