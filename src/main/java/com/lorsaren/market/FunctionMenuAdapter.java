/*
 * Builds the function menu's grid cells from the title and icon arrays that JViewQuote returns at
 * construction. Each cell's position is the index that the click listener later passes to
 * JMarketView.runMenuItem.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Cells of the function menu: icon and title of each menu id of the current page. */
final class FunctionMenuAdapter extends BaseAdapter {
	private final JMarketView market;
	private final String[] titles;
	private final int[] icons;

	FunctionMenuAdapter(JMarketView market) {
		this.market = market;
		this.titles = market.quoteView.getMenuTitles();
		this.icons = market.quoteView.getMenuIcons();
	}

	public int getCount() {
		// Cells stop at the shorter array, so a title without an icon, or an icon without a title,
		// is never shown.
		return Math.min(titles.length, icons.length);
	}

	public Object getItem(int position) {
		return titles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is built on every call, and convertView is not reused.
		LinearLayout cell = new LinearLayout(market);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(market);
		icon.setImageResource(icons[position]);
		cell.addView(icon);
		TextView title = new TextView(market);
		title.setText(titles[position]);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		cell.addView(title);
		return cell;
	}
}
