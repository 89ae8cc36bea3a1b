/*
 * Item click handler for the option list that selects the tapped option and reloads its quote
 * through the shared option handler.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.widget.AdapterView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.market.JMarketView;

/**
 * Row tap in the option list: selects the option and loads its quote. The empty rows at both
 * ends are not options and are ignored.
 */
final class OptionItemClickListener implements AdapterView.OnItemClickListener {

	private final OptionListHolder owner;

	OptionItemClickListener(OptionListHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first and last positions are padding rows. Example: with 5 entries only positions 1
		// to 3 pass.
		if (position <= 0 || position >= owner.options.size() - 1) {
			return;
		}
		owner.selectedPosition = position;
		// Redraws the list so the new selectedPosition is highlighted.
		owner.adapter.notifyDataSetChanged();
		// Subtracts one to skip the leading padding row. Example: list position 2 becomes handler
		// index 1.
		JMarketView.instance.quoteModel.optionHandler.selectedIndex = position - 1;
		ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
		JMarketView.instance.quoteModel.optionHandler.refresh();
	}
}
