/*
 * Adapter that reads all of its data directly from JQuoteKLineNormSetup's arrays: blockNames and
 * blockIds give the rows, and selectedIds with selectedNames hold the checked ones. Ticking a box
 * rebuilds the selection arrays in setSelected. The up and down buttons store the pressed view in
 * setup.selectedView before calling moveUp or moveDown. Rows are recycled, so getView binds ids,
 * text, check state and listeners again every time.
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
 * Rows of JQuoteKLineNormSetup: one indicator per row (blockNames/blockIds in list order) with a
 * check box (kept in step with selectedIds/selectedNames) and up/down buttons. The indicator id
 * becomes the id of the row's widgets, so the pressed button tells the setup which row moves.
 */
class BlockListAdapter extends BaseAdapter {
	private final JQuoteKLineNormSetup setup;
	private final LayoutInflater inflater;

	BlockListAdapter(JQuoteKLineNormSetup setup, Context context) {
		this.setup = setup;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null name array means no rows; blockIds must be at least as long as blockNames, since
		// getItemId and getView index both by the same position.
		return this.setup.blockNames == null ? 0 : this.setup.blockNames.length;
	}

	@Override
	public Object getItem(int position) {
		return this.setup.blockNames[position];
	}

	@Override
	public long getItemId(int position) {
		// Returns the indicator id, not the position.
		return this.setup.blockIds[position];
	}

	/**
	 * Linear search; selectedIds must not be null when this runs.
	 */
	private boolean isSelected(int id) {
		for (int selected : this.setup.selectedIds) {
			if (selected == id) {
				return true;
			}
		}
		return false;
	}

	/** Adds id/name to the selection or removes them, keeping both arrays aligned. */
	void setSelected(int id, String name, boolean selected) {
		int[] ids = this.setup.selectedIds;
		String[] names = this.setup.selectedNames;
		// Returns early when the state already matches, so an id is never added twice and the
		// removal branch never sizes its arrays for an id that isn't there.
		if (selected == isSelected(id)) {
			return;
		}
		if (selected) {
			// Appends at the end, so the selection keeps the order in which indicators were
			// checked: ids [3, 7] plus 5 give [3, 7, 5].
			int[] newIds = new int[ids.length + 1];
			String[] newNames = new String[ids.length + 1];
			System.arraycopy(ids, 0, newIds, 0, ids.length);
			// Copies at most ids.length names, so a names array of another length is padded with
			// null or cut short instead of overflowing.
			System.arraycopy(names, 0, newNames, 0, Math.min(names.length, ids.length));
			newIds[ids.length] = id;
			newNames[ids.length] = name;
			this.setup.selectedIds = newIds;
			this.setup.selectedNames = newNames;
		} else {
			// Rebuilds both arrays one shorter, skipping the id and taking each name from the same
			// index: [3, 7, 5] without 7 gives [3, 5].
			int[] newIds = new int[ids.length - 1];
			String[] newNames = new String[ids.length - 1];
			int k = 0;
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] != id) {
					newIds[k] = ids[i];
					// When names is shorter than ids, the missing names become null.
					newNames[k] = i < names.length ? names[i] : null;
					k++;
				}
			}
			this.setup.selectedIds = newIds;
			this.setup.selectedNames = newNames;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The row's widgets are looked up once per inflated row and kept in the tag, so
			// recycled rows skip findViewById.
			row = this.inflater.inflate(R.layout.item_blocksetup, null);
			row.setTag(new View[] { row.findViewById(R.id.cbsetupblock), row.findViewById(R.id.set_up),
					row.findViewById(R.id.set_down) });
		}
		View[] views = (View[]) row.getTag();
		CheckBox checkBox = (CheckBox) views[0];
		Button upButton = (Button) views[1];
		Button downButton = (Button) views[2];
		final int id = this.setup.blockIds[position];
		final String name = this.setup.blockNames[position];
		// Set on every bind, because a recycled row still carries the previous indicator's id.
		checkBox.setId(id);
		upButton.setId(id);
		downButton.setId(id);
		checkBox.setText(name);
		// Not focusable, so the check box does not take focus away from the list row.
		checkBox.setFocusable(false);
		// The checked state comes from selectedIds on each bind, not from whatever the recycled
		// widget showed.
		checkBox.setChecked(isSelected(id));
		// New listeners replace the previous row's on every bind; the final id and name hold this
		// position's indicator.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(id, name, ((CheckBox) v).isChecked());
			}
		});
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before the move so moveUp has the pressed button, whose id identifies the
				// indicator.
				setup.selectedView = v;
				JQuoteKLineNormSetup.moveUp(setup);
			}
		});
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setup.selectedView = v;
				JQuoteKLineNormSetup.moveDown(setup);
			}
		});
		return row;
	}
}
