/*
 * Adapter for an option list held by an OptionListHolder. It draws each string in the owner's
 * options as a row of fixed height itemHeightPx, reuses row views through an OptionViewHolder tag,
 * and colours rows by position and by the owner's selectedPosition.
 */
package com.lorsaren.market.update;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

final class OptionListAdapter extends BaseAdapter{

	OptionListAdapter(OptionListHolder owner) {
		this.owner = owner;
	}
	@Override
	public final int getCount() {
		return owner.options.size();
	}
	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OptionViewHolder holder;
		
		if (convertView == null) {
			holder = new OptionViewHolder(owner);
			convertView = LayoutInflater.from(owner.context).inflate(R.layout.listview_item_option, null);		
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					owner.itemHeightPx));
			holder.subMatterText = ((TextView) convertView.findViewById(R.id.tvOptionSubMatter));
			convertView.setTag(holder);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}
		
		// The first and last rows always get the normal colour, even when selectedPosition points
		// at them. With 5 options, only rows 1 to 3 can show as selected or use the selector
		// drawable.
		if (position == 0 || position == getCount() - 1) {
			convertView.setBackgroundColor(owner.context.getResources().getColor(R.color.subjNormal));
		} else if (position == owner.selectedPosition) {
			convertView.setBackgroundColor(owner.context.getResources().getColor(R.color.subjSelected));
		} else {
			convertView.setBackgroundResource(R.drawable.option_sublist_selector);
		}

        holder.subMatterText.setText((CharSequence) owner.options.get(position));
		return convertView;
	}
	
	private OptionListHolder owner;
}
