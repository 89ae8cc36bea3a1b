package com.lorsaren.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.lorsaren.donghaiqihuo.R;

/**
 * Lists blocks by position with a check box and up and down buttons.
 */
final class SlidingBlockSetupAdapter extends BaseAdapter {
	final SlidingBlockSetUp setUp;
	private View.OnClickListener checkListener = new SlidingCheckListener(this);
	private LayoutInflater inflater;

	public SlidingBlockSetupAdapter(
			SlidingBlockSetUp paramJQuoteMarketSetUp, Context paramContext) {
		this.setUp = paramJQuoteMarketSetUp;
		this.inflater = LayoutInflater.from(paramContext);
	}

	public final int getCount() {
		// blockIds needs at least blockNames.length entries, because getView reads
		// blockIds[position].
		return this.setUp.blockNames.length;
	}

	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		SlidingBlockViewHolder localSlidingBlockViewHolder;
		if (paramView == null) {
			paramView = this.inflater.inflate(R.layout.item_blocksetup, null);
			localSlidingBlockViewHolder = new SlidingBlockViewHolder(this);
			localSlidingBlockViewHolder.checkBox = ((CheckBox) paramView
					.findViewById(R.id.cbsetupblock));
			localSlidingBlockViewHolder.upButton = ((Button) paramView
					.findViewById(R.id.set_up));
			localSlidingBlockViewHolder.downButton = ((Button) paramView
					.findViewById(R.id.set_down));
			paramView.setTag(localSlidingBlockViewHolder);
		} else {
			localSlidingBlockViewHolder = (SlidingBlockViewHolder) paramView
					.getTag();
		}
		// Unlike BlockSetupAdapter, the name is read by position, while the block id becomes the
		// id of all three widgets so the clicked view's id identifies the block.
		int i = this.setUp.blockIds[paramInt];
		localSlidingBlockViewHolder.upButton.setId(i);
		localSlidingBlockViewHolder.downButton.setId(i);
		localSlidingBlockViewHolder.checkBox.setId(i);
		localSlidingBlockViewHolder.checkBox.setText(this.setUp.blockNames[paramInt]);
		int j = this.setUp.checkedBlocks.length;
		// Reset first because a recycled row keeps its old state; a row is checked only if its
		// block id occurs in checkedBlocks.
		localSlidingBlockViewHolder.checkBox.setChecked(false);
		for (int k = 0; k < j; k++) {
			if (i == this.setUp.checkedBlocks[k]) {
				localSlidingBlockViewHolder.checkBox.setChecked(true);
				localSlidingBlockViewHolder.checkBox.setEnabled(true);
				break;
			}
		}
		localSlidingBlockViewHolder.checkBox.setFocusable(false);
		localSlidingBlockViewHolder.checkBox
				.setOnClickListener(this.checkListener);
		// Up and down get new listener objects on every bind, while the check listener is shared.
		localSlidingBlockViewHolder.upButton
				.setOnClickListener(new SlidingUpListener(this));
		localSlidingBlockViewHolder.downButton
				.setOnClickListener(new SlidingDownListener(this));
		return paramView;
	}
}
