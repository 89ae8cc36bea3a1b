package com.lorsaren.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

import java.util.HashMap;

/**
 * Dropdown of sub-markets with an extra 全部 row at position 0.
 */
final class DropdownAdapter extends BaseAdapter {
	private JMarketView market;
	/**
	 * Rows are cached by position and convertView is ignored, so a row's text and background are
	 * fixed when first built.
	 */
	private HashMap viewCache = new HashMap();

	public DropdownAdapter(JMarketView paramJMarketView) {
		this.market = paramJMarketView;
	}

	public final int getCount() {
		// Position p shows subMarketTitles[p - 1]; with 3 titles getCount is 4 and position 3 is
		// the foot row.
		return this.market.subMarketTitles.size() + 1;
	}

	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		Object localObject2;
		Object localObject1 = (View) this.viewCache.get(Integer
				.valueOf(paramInt));
		if (localObject1 == null) {
			localObject2 = this.market
					.getLayoutInflater()
					.inflate(R.layout.layout_dropdown_item,
							null);
			int i = (int) this.market.getResources().getDimension(
					R.dimen.subMarketItemHeight);
			// -1 is MATCH_PARENT width; the height comes from subMarketItemHeight.
			AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(
					-1, i);
			((LinearLayout) localObject2).setLayoutParams(localLayoutParams);
			TextView localTextView = (TextView) ((LinearLayout) localObject2)
					.findViewById(R.id.tvdropdownitem);
			if (paramInt == 0) {
				((LinearLayout) localObject2)
						.setBackgroundResource(R.drawable.dropdown_all);
				localTextView.setText("全部");
			} else {
				localTextView.setText((CharSequence) this.market.subMarketTitles
						.get(paramInt - 1));
			}
			// The foot background is set before the selection check so a selected last row gets
			// the pressed foot background instead.
			if (paramInt == this.market.subMarketTitles.size())
				((LinearLayout) localObject2)
						.setBackgroundResource(R.drawable.dropdown_item_foot);
			if (paramInt == this.market.subMarketSelected) {
				((LinearLayout) localObject2)
						.setBackgroundResource(R.drawable.dropdown_item_press);
				if (this.market.subMarketSelected == this.market.subMarketTitles
						.size()) {
					((LinearLayout) localObject2)
							.setBackgroundResource(R.drawable.dropdown_foot_press);
				} else if (this.market.subMarketSelected == 0) {
					((LinearLayout) localObject2)
							.setBackgroundResource(R.drawable.dropdown_all_press);
				}
				// -7 as an ARGB int is 0xFFFFFFF9.
				localTextView.setTextColor(-7);
			}
			this.viewCache
					.put(Integer.valueOf(paramInt),
							localObject2);
			localObject1 = localObject2;
		}
		return (View) localObject1;
	}
}
