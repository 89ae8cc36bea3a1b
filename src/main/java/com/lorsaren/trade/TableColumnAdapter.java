/*
 * Supplies the cells of ListViewTable's menu, one cell per entry of its static menu titles, each a
 * vertical stack of that entry's icon centered above its title. A new cell is built on every
 * getView call and convertView is not reused.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

public final class TableColumnAdapter extends BaseAdapter {
	private Context context;
	private ListViewTable table;

	public TableColumnAdapter(ListViewTable table, Context context) {
		super();
		this.table = table;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// The count comes from the titles array, so getMenuIcons must hold at least as many
		// entries or getView fails on the icon lookup for the same position.
		return ListViewTable.getMenuTitles().length;
	}

	@Override
	public final Object getItem(int position) {
		return ListViewTable.getMenuTitles()[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(this.context);
		ll.setOrientation(LinearLayout.VERTICAL);

		ImageView iv = new ImageView(this.context);
		iv.setBackgroundDrawable(this.context.getResources().getDrawable(
				ListViewTable.getMenuIcons()[position]));

		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;

		ll.addView(iv, lp);

		TextView tv = new TextView(this.context);
		tv.setText(ListViewTable.getMenuTitles()[position]);

		// The title color is a ColorStateList, so the text color follows the cell's state, such as
		// pressed or selected.
		ColorStateList csl = this.table.getResources().getColorStateList(
				R.drawable.textviewstyle);

		tv.setTextColor(csl);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		ll.addView(tv, lp2);

		return ll;
	}
}
