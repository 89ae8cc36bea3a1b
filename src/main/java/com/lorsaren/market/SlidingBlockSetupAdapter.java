/*
 * Feeds one setup row per entry of setUp.blockNames, each with a check box and up and down
 * buttons, reusing rows through a SlidingBlockViewHolder kept as the view tag. Each row's three
 * views take the block id from setUp.blockIds as their view id. The one shared check listener and
 * the up and down listeners built here use that id to tell which block was clicked. A row is shown
 * checked when its id is found in setUp.checkedBlocks.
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

final class SlidingBlockSetupAdapter extends BaseAdapter {
	final SlidingBlockSetUp setUp;
	private View.OnClickListener checkListener = new SlidingCheckListener(this);
	private LayoutInflater inflater;

	public SlidingBlockSetupAdapter(
			SlidingBlockSetUp setUp, Context context) {
		this.setUp = setUp;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		// The row count follows blockNames, so blockIds must be at least as long, or getView
		// throws ArrayIndexOutOfBoundsException.
		return this.setUp.blockNames.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		SlidingBlockViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_blocksetup, null);
			holder = new SlidingBlockViewHolder(this);
			holder.checkBox = ((CheckBox) convertView
					.findViewById(R.id.cbsetupblock));
			holder.upButton = ((Button) convertView
					.findViewById(R.id.set_up));
			holder.downButton = ((Button) convertView
					.findViewById(R.id.set_down));
			convertView.setTag(holder);
		} else {
			holder = (SlidingBlockViewHolder) convertView
					.getTag();
		}
		int blockId = this.setUp.blockIds[position];
		holder.upButton.setId(blockId);
		holder.downButton.setId(blockId);
		holder.checkBox.setId(blockId);
		// The name is taken by position, unlike titles in the other setup adapter, so blockNames
		// and blockIds are parallel arrays: position 2 shows blockNames[2] with id blockIds[2].
		holder.checkBox.setText(this.setUp.blockNames[position]);
		int checkedCount = this.setUp.checkedBlocks.length;
		// Cleared first since a recycled row may keep the checked state of the block it showed
		// before.
		holder.checkBox.setChecked(false);
		for (int k = 0; k < checkedCount; k++) {
			if (blockId == this.setUp.checkedBlocks[k]) {
				holder.checkBox.setChecked(true);
				holder.checkBox.setEnabled(true);
				break;
			}
		}
		holder.checkBox.setFocusable(false);
		holder.checkBox
				.setOnClickListener(this.checkListener);
		holder.upButton
				.setOnClickListener(new SlidingUpListener(this));
		holder.downButton
				.setOnClickListener(new SlidingDownListener(this));
		return convertView;
	}
}
