/*
 * Adapter over setup.itemNames, setup.itemIds and setup.checked, which must stay index-aligned.
 * getView reuses a recycled row when given one, finds its check box and buttons by tag after the
 * first lookup, gives all three the row's id, and attaches new SelfSelectRowListener instances
 * with codes 0 (check), 1 (up) and 2 (down).
 */
package com.lorsaren.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.lorsaren.donghaiqihuo.R;

/**
 * Rows of the self-select setup: name with a keep check box and up/down buttons. The row's
 * position is the id of its widgets (itemIds holds 0..n-1), so the setup finds the row from the
 * clicked view (anchorView).
 */
final class SelfSelectListAdapter extends BaseAdapter {
	private final JQuoteSelTaxiSetup setup;
	private final LayoutInflater inflater;

	SelfSelectListAdapter(JQuoteSelTaxiSetup setup, Context context) {
		this.setup = setup;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return setup.itemNames == null ? 0 : setup.itemNames.length;
	}

	public Object getItem(int position) {
		return setup.itemNames[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.item_blocksetup, null);
		// Tags mark a row already set up; a freshly inflated row has none, so check is null and
		// the lookup by resource id runs once.
		CheckBox check = (CheckBox) row.findViewWithTag("check");
		Button up = (Button) row.findViewWithTag("up");
		Button down = (Button) row.findViewWithTag("down");
		if (check == null) {
			check = (CheckBox) row.findViewById(R.id.cbsetupblock);
			up = (Button) row.findViewById(R.id.set_up);
			down = (Button) row.findViewById(R.id.set_down);
			check.setTag("check");
			up.setTag("up");
			down.setTag("down");
		}
		int id = setup.itemIds[position];
		// setId overwrites the layout ids, which is why a recycled row is searched by tag instead
		// of findViewById.
		check.setId(id);
		up.setId(id);
		down.setId(id);
		check.setText(setup.itemNames[position]);
		// The check state is set from setup.checked on every bind, so a recycled row never keeps
		// another row's state.
		check.setChecked(setup.checked[position]);
		// A focusable child in a ListView row keeps the row itself from getting item clicks.
		check.setFocusable(false);
		check.setOnClickListener(new SelfSelectRowListener(setup, 0));
		up.setOnClickListener(new SelfSelectRowListener(setup, 1));
		down.setOnClickListener(new SelfSelectRowListener(setup, 2));
		return row;
	}
}
