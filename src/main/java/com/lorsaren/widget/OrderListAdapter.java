/*
 * Fills the quick-trade list with fixed-height rows, each bound from a HashMap item to either a
 * hold row with a close button or a withdraw row with a cancel button. Views are recycled through
 * an OrderViewHolder stored in the tag. Each row's button gets an OrderButtonClickListener tied to
 * that row's position. The changed flag is set by markChanged and cleared by resetChanged.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.settings.TradeConfig;
import com.lorsaren.donghaiqihuo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Quick-trade rows. Each item is a HashMap whose holdDataNames[0] value picks the hold or withdraw
 * layout.
 */
public final class OrderListAdapter extends BaseAdapter {
	/**
	 * Package-private flag; markChanged sets it and resetChanged clears it, and nothing in this
	 * class reads it.
	 */
	boolean changed = false;

	private Context context;

	/**
	 * Row height in pixels, given to every newly inflated row so all rows share one height.
	 */
	private int itemHeight;

	private ArrayList items;

	public OrderListAdapter(ArrayList items, Context context, int itemHeight) {
		this.context = context;
		this.items = items;
		this.itemHeight = itemHeight;
	}

	static void markChanged(OrderListAdapter adapter) {
		adapter.changed = true;
	}

	public final void resetChanged() {
		this.changed = false;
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
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		OrderViewHolder holder = null;

		if (convertView == null) {
			holder = new OrderViewHolder(this);

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.listview_item_fasttrade, null);
			// The layout is inflated without a parent, so the row needs its own AbsListView params
			// to fill the width and take itemHeight.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, this.itemHeight));

			holder.above1Text = ((TextView) convertView.findViewById(R.id.tvItemAbove1));
			holder.above2Text = ((TextView) convertView.findViewById(R.id.tvItemAbove2));
			holder.above3Text = ((TextView) convertView.findViewById(R.id.tvItemAbove3));
			holder.below1Text = ((TextView) convertView.findViewById(R.id.tvItemBelow1));
			holder.below2Text = ((TextView) convertView.findViewById(R.id.tvItemBelow2));
			holder.below3Text = ((TextView) convertView.findViewById(R.id.tvItemBelow3));
			holder.orderButton = ((Button) convertView.findViewById(R.id.btnItemOrder));
			holder.belowLayout = ((LinearLayout) convertView
					.findViewById(R.id.itemLayoutBelow));

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because a recycled row may have shown another
		// position.
		holder.orderButton.setOnClickListener(new OrderButtonClickListener(this, position));

		HashMap map = (HashMap) this.items.get(position);

		// Both row kinds read their type with holdDataNames[0]. A row of any other type keeps whatever
		// texts the recycled view last showed.
		String rowType = (String) map.get(TradeConfig.holdDataNames[0]);

		if (rowType.equals("HoldData")) {
			String c1 = (String) map.get(TradeConfig.holdDataNames[1]);
			String c2 = (String) map.get(TradeConfig.holdDataNames[2]);
			// The third hold column is read with holdDataNames[4]; holdDataNames[3] is not shown.
			String c3 = (String) map.get(TradeConfig.holdDataNames[4]);

			// Hold rows hide the lower line. Withdraw rows show it, so recycled views switch
			// correctly between the two kinds.
			holder.belowLayout.setVisibility(View.GONE);
			holder.above1Text.setText(c1);
			// The second hold column gets the suffix 手, e.g. "3" is shown as "3手".
			holder.above2Text.setText(c2 + "手");
			holder.above3Text.setText(c3);

			// The button reads 平仓 (close position) for hold rows and 撤单 (cancel order) for
			// withdraw rows.
			holder.orderButton.setText("平仓");
		} else if (rowType.equals("WithDraw")) {
			String c1 = (String) map.get(TradeConfig.withdrawDataNames[1]);
			String c2 = (String) map.get(TradeConfig.withdrawDataNames[2]);
			String c3 = (String) map.get(TradeConfig.withdrawDataNames[3]);
			String c4 = (String) map.get(TradeConfig.withdrawDataNames[4]);
			String c5 = (String) map.get(TradeConfig.withdrawDataNames[5]);

			holder.belowLayout.setVisibility(View.VISIBLE);
			holder.above1Text.setText(c1);
			holder.above2Text.setText(c2);
			holder.above3Text.setText(c3);
			// below1Text is not set for withdraw rows, so it keeps the text the layout or a
			// recycled row gave it.
			holder.below2Text.setText(c4 + "手");
			holder.below3Text.setText(c5);

			holder.orderButton.setText("撤单");
		}
		return convertView;
	}
}
