/*
 * Fills a list of SearchItem rows, each with a name line and a catalog letter header that appears
 * only where the first pinyin letter changes from the previous row. mode 0 treats items as
 * ContractItem, prefixes the group name and takes the letter from the code, while mode 1 takes the
 * letter from the name. Views are recycled through an IndexViewHolder kept in the view's tag.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinex.ContractItem;
import com.quarinex.PinyinUtil;
import com.quarinex.SearchItem;
import com.quarinex.settings.StringUtil;
import com.lorsaren.donghaiqihuo.R;

import java.util.List;

public final class IndexedListAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private int mode;

	public IndexedListAdapter(Context context, List items, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		IndexViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.layout_search_list_item, null);
			holder = new IndexViewHolder();
			convertView.setTag(holder);

			holder.catalogText = ((TextView) convertView.findViewById(R.id.tv_catalog));
			holder.nickText = ((TextView) convertView.findViewById(R.id.tv_nick));
		} else {
			holder = (IndexViewHolder) convertView.getTag();
		}
		// Only the displayed text goes through StringUtil.clean; the letter is computed from the
		// raw code or name.
		String item = ((SearchItem) this.items.get(position)).name;
		String letter = "";
		if (this.mode == 0) {
			item = ((ContractItem) this.items.get(position))
					.getGroupName()
					+ "·"
					+ item;
			letter = PinyinUtil.toPinyin(((SearchItem) this.items.get(position)).code).substring(
					0, 1);
		} else if (this.mode == 1) {
			letter = PinyinUtil.toPinyin(item).substring(0,
					1);
		}
		holder.nickText.setText(StringUtil.clean(item));

		// The header is hidden when the previous row yields the same letter, so a run of
		// consecutive names with the same first pinyin letter shows it only on the first row;
		// position 0 always shows it.
		if ((position != 0)
				&& (letter.equals(PinyinUtil.toPinyin(this.mode == 0 ? ((ContractItem) this.items
						.get(position - 1)).code
						: this.mode == 1 ? ((SearchItem) this.items
								.get(position - 1)).name : "").substring(0, 1)))) {
			holder.catalogText.setVisibility(View.GONE);
		} else {
			holder.catalogText.setVisibility(View.VISIBLE);
			holder.catalogText.setText(letter);
		}
		return convertView;
	}

}
