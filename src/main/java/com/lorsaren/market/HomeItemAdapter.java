/*
 * Supplies the home grid with one styled TextView per entry of MarketHomeView.titles. The count
 * and the texts are read live from that list, so the grid follows whatever the list holds when it
 * asks.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

/** Cells of the home grid: one button-like text per entry. */
final class HomeItemAdapter extends BaseAdapter {
	private final MarketHomeView home;

	HomeItemAdapter(MarketHomeView home) {
		this.home = home;
	}

	public int getCount() {
		return home.titles.size();
	}

	public Object getItem(int position) {
		return home.titles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is restyled in full, so a reused cell never keeps its old text.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		// 64 dp converted to pixels for this screen; e.g. 128 px at density 2.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
				parent.getResources().getDisplayMetrics());
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(18);
		cell.setTextColor(Color.WHITE);
		cell.setBackgroundResource(R.drawable.btn_listblock_bg);
		cell.setText(home.titles.get(position));
		return cell;
	}
}
