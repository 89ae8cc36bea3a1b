/*
 * Fills an index quote panel with open, high and low prices. bindQuote notifies the listener
 * first, then formats each price against prevClose and passes it through formatText.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quote.protocol.BlockItem;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public final class IndexQuoteHolder extends BaseQuoteView {
	private TextView openText = null;
	private TextView maxText = null;
	private TextView minText = null;
	public IndexQuoteHolder(View view, ActivityInterface parent)
	{
		super(view,parent);
		this.openText = (TextView)view.findViewById(R.id.tvindexOpen);
		this.maxText = (TextView)view.findViewById(R.id.tvindexMax);
		this.minText = (TextView)view.findViewById(R.id.tvindexMin);
		this.headLayout = (ViewGroup)view.findViewById(R.id.indexHeadLayout);
		// Type 3 is the page type that TaxisPanelHolder routes to this holder.
		this.type = 3;
	}
	@Override
	public void bindQuote(BlockItem quote, short unit, int pageType)
	{
		if (this.listener!=null)
		{
			this.listener.bindQuote(quote, unit, pageType);
		}
		byte decimals = quote.info.decimals;
		// Unlike the futures panel, there is no fallback to prevSettle; prevClose is the only
		// base.
		float prev = quote.prevClose;
		String price = null;
		price = StringUtil.formatPrice(quote.open, prev, decimals);
		price = formatText(this.openText,price);
		this.openText.setText(price);
		
		price = StringUtil.formatPrice(quote.high, prev, decimals);
		price = formatText(this.maxText,price);
		this.maxText.setText(price);
		
		price = StringUtil.formatPrice(quote.low, prev, decimals);
		price = formatText(this.minText,price);
		this.minText.setText(price);
	}
}
