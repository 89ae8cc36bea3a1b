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

/**
 * Grid adapter that reads labels, view types and icons from JMarketView.instance.quoteView on
 * every call, so all three arrays must have the same length and order.
 */
public final class MenuItemAdapter extends BaseAdapter
{
  private JQuoteChildSetUp setUp;
  private Context context;
  
  public MenuItemAdapter(JQuoteChildSetUp setUp, Context paramContext)
  {
    this.setUp = setUp;
    this.context = paramContext;
  }

  public final int getCount()
  {
    return JMarketView.instance.quoteView.getMenuTitles().length;
  }

  public final Object getItem(int position)
  {
    return JMarketView.instance.quoteView.getMenuTitles()[position];
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final int getItemViewType(int paramInt)
  {
    return JMarketView.instance.quoteView.getActionIds()[paramInt];
  }

  /**
   * A new row is built on every call and paramView is never reused. Each row is the icon centred
   * above the label.
   */
  public final View getView(int position, View paramView, ViewGroup paramViewGroup)
  {
    LinearLayout linearLayout = new LinearLayout(this.context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    ImageView imageView = new ImageView(this.context);
    imageView.setBackgroundDrawable(this.context.getResources().getDrawable(JMarketView.instance.quoteView.getMenuIcons()[position]));
    // -2 is WRAP_CONTENT for both width and height.
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
    layoutParams1.gravity = Gravity.CENTER;
    linearLayout.addView(imageView, layoutParams1);
    TextView textView = new TextView(this.context);
    textView.setText(getItem(position).toString());
    // The text colour state list comes from setUp's resources, not from the context passed in.
    textView.setTextColor(this.setUp.getResources().getColorStateList(R.drawable.textviewstyle));
    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
    layoutParams2.gravity = Gravity.CENTER;
    linearLayout.addView(textView, layoutParams2);
    return linearLayout;
  }
}
