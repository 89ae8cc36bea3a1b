/*
 * Supplies the menu cells of JTradeOrder, one per static menu title, each an icon centered above
 * its title. Every getView call builds a new cell without reusing convertView, with the same
 * layout TableColumnAdapter builds for ListViewTable.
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

public final class TradeOrderAdapter extends BaseAdapter {
	
	private Context context;
	private JTradeOrder order;
	
	public TradeOrderAdapter(JTradeOrder order,Context context){
		super();
		this.order=order;
		this.context=context;
	}

	@Override
	public int getCount() {
		// getMenuIcons is indexed by the same position, so it needs at least as many entries as
		// the titles that set the count.
		return JTradeOrder.getMenuTitles().length;
	}

	@Override
	public Object getItem(int position) {
		return JTradeOrder.getMenuTitles()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		
		LinearLayout ll=new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ImageView iv=new ImageView(context);
		iv.setBackgroundDrawable(context.getResources().getDrawable(JTradeOrder.getMenuIcons()[position]));
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER;
		ll.addView(iv,lp);
		
		TextView tv=new TextView(context);
		tv.setText(JTradeOrder.getMenuTitles()[position]);
		
		// The color list is read through the order screen's resources, while the icon is read
		// through the adapter's context.
		ColorStateList csl=order.getResources().getColorStateList(R.drawable.textviewstyle);
		
		tv.setTextColor(csl);
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity=Gravity.CENTER;
		ll.addView(tv,lp2);
	
		return ll;
	}

}
