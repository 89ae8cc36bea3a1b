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
 * Lists titles in titleOrder, each with a check box and up and down buttons.
 */
final class BlockSetupAdapter extends BaseAdapter {
	final JQuoteTaxisTitleSetUp setUp;
	private View.OnClickListener checkListener = new BlockCheckListener(this);
	private LayoutInflater inflater;

	public BlockSetupAdapter(JQuoteTaxisTitleSetUp titleSetUp,
			Context paramContext) {
		this.setUp = titleSetUp;
		this.inflater = LayoutInflater.from(paramContext);
	}

	public final int getCount() {
		// One row per titleOrder entry; each entry must be a valid index into titleNames.
		return this.setUp.titleOrder.length;
	}

	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		BlockViewHolder localBlockViewHolder;
		if (paramView == null) {
			paramView = this.inflater.inflate(R.layout.item_blocksetup, null);
			localBlockViewHolder = new BlockViewHolder(this);
			localBlockViewHolder.checkBox = ((CheckBox) paramView
					.findViewById(R.id.cbsetupblock));
			localBlockViewHolder.upButton = ((Button) paramView
					.findViewById(R.id.set_up));
			localBlockViewHolder.downButton = ((Button) paramView
					.findViewById(R.id.set_down));
			paramView.setTag(localBlockViewHolder);
		} else {
			localBlockViewHolder = (BlockViewHolder) paramView.getTag();
		}
		// The title id, not the position, becomes the id of all three widgets and indexes
		// titleNames, so the clicked view's id identifies the title.
		int i = this.setUp.titleOrder[paramInt];
		localBlockViewHolder.upButton.setId(i);
		localBlockViewHolder.downButton.setId(i);
		localBlockViewHolder.checkBox.setId(i);
		localBlockViewHolder.checkBox.setText(this.setUp.titleNames[i]);
		int j = this.setUp.checkedTitles.length;
		// Reset first because a recycled row keeps its old state; a row is checked only if its id
		// occurs in checkedTitles.
		localBlockViewHolder.checkBox.setChecked(false);
		for (int k = 0; k < j; k++) {
			if (i == this.setUp.checkedTitles[k]) {
				localBlockViewHolder.checkBox.setChecked(true);
				localBlockViewHolder.checkBox.setEnabled(true);
				break;
			}
		}
		localBlockViewHolder.checkBox.setFocusable(false);
		localBlockViewHolder.checkBox
				.setOnClickListener(this.checkListener);
		// Up and down get new listener objects on every bind, while the check listener is shared.
		localBlockViewHolder.upButton
				.setOnClickListener(new BlockUpListener(this));
		localBlockViewHolder.downButton
				.setOnClickListener(new BlockDownListener(this));
		return paramView;
	}
}
