/*
 * Shows a forex quote header. On each bindQuote it formats a BlockItem's average, open, high and
 * low prices with the item's scale and decimal count, and writes them into four TextViews found in
 * the parent view. The inherited listener gets the same item first, and every value passes through
 * the inherited formatText before it is displayed.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quote.protocol.BlockItem;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public final class ForexHeaderView extends BaseQuoteView {
	private TextView averagePriceText = null;
	private TextView openText = null;
	private TextView maxText = null;
	private TextView minText = null;

	public ForexHeaderView(View parentView, ActivityInterface activity) {
		super(parentView, activity);
		averagePriceText = (TextView) parentView
				.findViewById(R.id.tvforexAveragerPrice);
		openText = (TextView) parentView.findViewById(R.id.tvforexOpen);
		maxText = (TextView) parentView.findViewById(R.id.tvforexMax);
		minText = (TextView) parentView.findViewById(R.id.tvforexMin);
		headLayout = (ViewGroup) parentView.findViewById(R.id.forexHeadLayout);
		type = 2;
	}

	@Override
	public final void bindQuote(BlockItem item, short unit, int pageType) {

		// The listener is called before the header fields are set. The item must be non-null,
		// because item.info is read next.
		if (listener != null) listener.bindQuote(item, unit, pageType);

		String formattedPrice;
		// All four prices share the one scale and decimal count taken from the item.
		byte decimal = item.info.decimals;
		float scale = item.scale;
		formattedPrice = StringUtil.formatPrice(item.averagePrice, scale,
				decimal);
		formattedPrice = formatText(averagePriceText, formattedPrice);
		averagePriceText.setText(formattedPrice);
		formattedPrice = StringUtil.formatPrice(item.open, scale,
				decimal);
		formattedPrice = formatText(openText, formattedPrice);
		openText.setText(formattedPrice);
		formattedPrice = StringUtil.formatPrice(item.high, scale,
				decimal);
		formattedPrice = formatText(maxText, formattedPrice);
		maxText.setText(formattedPrice);
		formattedPrice = StringUtil.formatPrice(item.low, scale,
				decimal);
		formattedPrice = formatText(minText, formattedPrice);
		minText.setText(formattedPrice);
	}
}
