/*
 * Feeds the funds screen's popup grid. getCount and getItem read JTradeFunds.getMenuTitles, and
 * each item's id is its own position, so position 2 gives id 2. getView builds a new vertical cell
 * from the context on every call, taking the icon from getMenuIcons at the same index. The
 * JTradeFunds reference serves only to read the colour list for the label text.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

/**
 * Grid cell for each funds-screen menu item, an icon above a label. Titles come from getMenuTitles
 * and icons from getMenuIcons at the same position, so both arrays need the same order and length.
 */
public final class FundsMenuAdapter extends BaseAdapter
{

    /**
     * Read only at the label colour step; the context field supplies the views and the icon
     * drawable.
     */
    private JTradeFunds funds;
    private Context context;

    public FundsMenuAdapter(JTradeFunds screen, Context ctx)
    {
        super();
        funds = screen;
        context = ctx;
    }

    @Override
    public final int getCount()
    {
        // The title array's length sets how many cells the grid asks for, so getItem and getView
        // see positions 0 to length-1.
        return JTradeFunds.getMenuTitles().length;
    }

    @Override
    public final Object getItem(int position)
    {
        return JTradeFunds.getMenuTitles()[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageview = new ImageView(context);
        // The icon is set as the background, so under WRAP_CONTENT the ImageView takes the
        // drawable's intrinsic size.
        android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(JTradeFunds.getMenuIcons()[position]);
        imageview.setBackgroundDrawable(drawable);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // In a vertical LinearLayout this gravity centres the child horizontally, putting icon and
        // label on one axis.
        layoutparams.gravity = Gravity.CENTER;
        linearlayout.addView(imageview, layoutparams);
        TextView textview = new TextView(context);
        textview.setText(JTradeFunds.getMenuTitles()[position]);
        // textviewstyle is read as a colour state list, so the label colour can follow the view's
        // state, such as pressed or selected.
        textview.setTextColor(funds.getResources().getColorStateList(R.drawable.textviewstyle));
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams1.gravity = Gravity.CENTER;
        linearlayout.addView(textview, layoutparams1);
        return linearlayout;
    }
}
