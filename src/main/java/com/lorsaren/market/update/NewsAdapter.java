/*
 * Adapter that draws NewsView's rows. It reads the owner's newsItems, listType, categories and
 * checkStates each time a row is drawn, so the panel only has to call notifyDataSetChanged after
 * changing them. Each row is a HashMap whose "time" and "content" values fill two TextViews, which
 * are kept in a NewsViewHolder tagged on the row view.
 */
package com.lorsaren.market.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

import java.util.HashMap;

final class NewsAdapter extends BaseAdapter {

	private NewsView owner;
	private LayoutInflater mInflater;

	public NewsAdapter(NewsView owner, Context context) {
		this.owner = owner;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// 这里返回需要显示数据的条目数
		return owner.newsItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return 0;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * 这是适配器中最核心方法，在此方法中为每个条目创建自定义的视图
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		int bgID = R.drawable.listview_bg;
		int layoutId = R.layout.itme_newstitle;
		// List type 0x00000F02 swaps both the row layout and the alternate-row background. The
		// layout only affects newly inflated rows.
		if (owner.listType == 0x00000F02) {
			bgID = R.drawable.listview_bg2;
			layoutId = R.layout.itme_newstitle_only_symbol;
		}

		NewsViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(layoutId, null);
			holder = new NewsViewHolder(this);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvtitletime);
			holder.contentText = (TextView) convertView.findViewById(R.id.tvtitlecontent);

			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		
		holder.timeText.setText((CharSequence) ((HashMap) owner.newsItems.get(
				position)).get("time"));
		holder.contentText.setText((CharSequence) ((HashMap) owner.newsItems.get(
				position)).get("content"));

		try {
			// Striping and read colouring apply only when there is more than one category.
			// Position 0 gets listview_bg, position 1 gets bgID, and so on, and read rows turn
			// grey. Any exception here is ignored, so the row is still returned with its text set.
			if (owner.categories.size() > 1) {
				if ((position + 1) % 2 != 0) {
					convertView.setBackgroundResource(R.drawable.listview_bg);
				} else {
					convertView.setBackgroundResource(bgID);
				}
				
				// 选中状态改变颜色
				boolean checked = (Boolean)owner.checkStates.get(position);
				holder.contentText.setTextColor(checked ? 0xff808080: 0xfffffff9);
			}
		} catch (Exception e) {
			// 忽略显示异常
		}

		return convertView;
	}
}
