/*
 * Feeds a list of setup rows, one per entry of setUp.titleOrder, each with a check box and up and
 * down buttons. getView reuses rows through a BlockViewHolder kept as the view tag, then rebinds
 * every row. The three views take the title id as their view id, so the shared check listener and
 * the up and down listeners, all built with this adapter, can tell which title was clicked. A row
 * is shown checked when its id appears in setUp.checkedTitles.
 */
package com.lorsaren.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.lorsaren.donghaiqihuo.R;

final class BlockSetupAdapter extends BaseAdapter {
	final JQuoteTaxisTitleSetUp setUp;
	/**
	 * One listener object serves every check box; it can tell the boxes apart only by the id that
	 * getView gives each one.
	 */
	private View.OnClickListener checkListener = new BlockCheckListener(this);
	private LayoutInflater inflater;

	public BlockSetupAdapter(JQuoteTaxisTitleSetUp titleSetUp,
			Context context) {
		this.setUp = titleSetUp;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return this.setUp.titleOrder.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		BlockViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_blocksetup, null);
			holder = new BlockViewHolder(this);
			holder.checkBox = ((CheckBox) convertView
					.findViewById(R.id.cbsetupblock));
			holder.upButton = ((Button) convertView
					.findViewById(R.id.set_up));
			holder.downButton = ((Button) convertView
					.findViewById(R.id.set_down));
			convertView.setTag(holder);
		} else {
			holder = (BlockViewHolder) convertView.getTag();
		}
		// titleOrder maps list position to title id, and the id then indexes titleNames, so
		// titleNames must cover every id in titleOrder; for example titleOrder {4, 0} shows
		// titleNames[4] in the first row.
		int titleId = this.setUp.titleOrder[position];
		holder.upButton.setId(titleId);
		holder.downButton.setId(titleId);
		holder.checkBox.setId(titleId);
		holder.checkBox.setText(this.setUp.titleNames[titleId]);
		int checkedCount = this.setUp.checkedTitles.length;
		// Unchecked first because a recycled row may still be checked from the title it showed
		// before.
		holder.checkBox.setChecked(false);
		for (int k = 0; k < checkedCount; k++) {
			if (titleId == this.setUp.checkedTitles[k]) {
				holder.checkBox.setChecked(true);
				holder.checkBox.setEnabled(true);
				break;
			}
		}
		holder.checkBox.setFocusable(false);
		holder.checkBox
				.setOnClickListener(this.checkListener);
		holder.upButton
				.setOnClickListener(new BlockUpListener(this));
		holder.downButton
				.setOnClickListener(new BlockDownListener(this));
		return convertView;
	}
}
