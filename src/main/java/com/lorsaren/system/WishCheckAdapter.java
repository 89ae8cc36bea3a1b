/*
 * Lists the wish names from SelfCheckData as rows of a label and a check box. Each row's checked
 * state is kept in the activity's items list, indexed by position. The constructor seeds one false
 * flag per name, getView reads the flag back, and a WishCheckedListener built with the row
 * position is attached to each check box.
 */
package com.lorsaren.system;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.config.SelfCheckData;
import com.lorsaren.donghaiqihuo.R;

public final class WishCheckAdapter extends BaseAdapter
{
  final CheckActivity activity;

  public WishCheckAdapter(CheckActivity activity)
  {
    this.activity = activity;
    for (int i = 0; i < SelfCheckData.getWishNames().size(); i++)
    {
    	activity.items.add(i, Boolean.valueOf(false));
    }
  }

  public final int getCount()
  {
    return SelfCheckData.getWishNames().size();
  }

  public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = this.activity.getLayoutInflater().inflate(R.layout.listitem, null);
    TextView textView = (TextView)view.findViewById(R.id.wishname);
    CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox1);
    // Rows are inflated fresh on each call, so the box starts unchecked and is set only when the
    // stored flag is true.
    if ((Boolean) this.activity.items.get(position))
    {
      checkBox.setChecked(true);
    }
    if (SelfCheckData.getWishNames() != null)
    {
      textView.setText((CharSequence)SelfCheckData.getWishNames().get(position));
      checkBox.setOnCheckedChangeListener(new WishCheckedListener(this, position));
    }
    return view;
  }
}
