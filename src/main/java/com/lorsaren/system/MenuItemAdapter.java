/*
 * Feeds a grid of popup menu entries from the menu arrays of JMarketView.instance.quoteView,
 * reading them again on every call rather than keeping a copy. The titles set the count and each
 * label. The icon array at the same index gives each row's picture, and the action id array at
 * that index is returned as the view type. All three arrays must therefore be at least as long as
 * the titles.
 */
package com.lorsaren.system;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

public final class MenuItemAdapter extends BaseAdapter
{
  /**
   * Used only for its resources, to load the label colour list in getView.
   */
  private JQuoteChildSetUp setUp;
  private Context context;
  
  public MenuItemAdapter(JQuoteChildSetUp setUp, Context context)
  {
    this.setUp = setUp;
    this.context = context;
  }

  public final int getCount()
  {
    // JMarketView.instance and its quoteView are used here without a null check, so both must
    // exist before the grid asks for a count.
    return JMarketView.instance.quoteView.getMenuTitles().length;
  }

  public final Object getItem(int position)
  {
    return JMarketView.instance.quoteView.getMenuTitles()[position];
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final int getItemViewType(int position)
  {
    return JMarketView.instance.quoteView.getActionIds()[position];
  }

  /**
   * A new row is built on every call and convertView is never reused. Each row is the icon centred
   * above the label.
   */
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    LinearLayout linearLayout = new LinearLayout(this.context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    ImageView imageView = new ImageView(this.context);
    imageView.setBackgroundDrawable(this.context.getResources().getDrawable(JMarketView.instance.quoteView.getMenuIcons()[position]));
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    iconParams.gravity = Gravity.CENTER;
    linearLayout.addView(imageView, iconParams);
    TextView textView = new TextView(this.context);
    textView.setText(getItem(position).toString());
    textView.setTextColor(this.setUp.getResources().getColorStateList(R.drawable.textviewstyle));
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER;
    linearLayout.addView(textView, textParams);
    return linearLayout;
  }
}
