/*
 * Fills a stock-style quote table from one quote item. It covers previous close, average, open,
 * high and low prices, current and total volume, a change field, outer and inner volume, and five
 * bid and five ask levels with their volumes. The constructor looks up each text view in the given
 * root view once and sets the base class's type and head layout. bindQuote first forwards the item
 * to any listener held by the base class, then formats each field in turn. Every price is passed
 * with the previous close as reference, and volumes are divided by the unit argument. The market
 * type from getMarketType chooses between formatVolume and raw numbers for total volume and the
 * change field.
 */
package com.lorsaren.market.update;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quote.protocol.BlockItem;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public final class StockTaxisHolder extends BaseQuoteView {
	private TextView averagerPrice = null;		//均价
	private TextView totalHand = null;			//总手
	private TextView nowHand = null;			//现手
	private TextView amount = null;				//增仓
	private TextView outerTray = null;			//外盘
	private TextView buy01 = null;
	private TextView buy02 = null;
	private TextView buy03 = null;
	private TextView buy04 = null;
	private TextView buy05 = null;
	private TextView buyVolume01 = null;
	private TextView buyVolume02 = null;
	private TextView buyVolume03 = null;
	private TextView buyVolume04 = null;
	private TextView buyVolume05 = null;
	private TextView harYesterday = null;		//昨日
	private TextView openQuotation = null;		//今开
	private TextView maxQuotation = null;		//最高
	private TextView minQuotation = null;		//最低
	private TextView innerTray = null;			//内盘
	private TextView sell01 = null;
	private TextView sell02 = null;
	private TextView sell03 = null;
	private TextView sell04 = null;
	private TextView sell05 = null;
	private TextView sellVolume01 = null;
	private TextView sellVolume02 = null;
	private TextView sellVolume03 = null;
	private TextView sellVolume04 = null;
	private TextView sellVolume05 = null;

	/**
	 * Bid and ask volume views use the level ids with a trailing 2, e.g. tvBuy012 for the first
	 * bid volume.
	 */
	public StockTaxisHolder(View rootView, ActivityInterface context) {
		super(rootView, context);
		this.averagerPrice = (TextView)rootView.findViewById(R.id.tvAveragerPrice);
		this.totalHand = (TextView)rootView.findViewById(R.id.tvTotalHand);
		this.nowHand = (TextView)rootView.findViewById(R.id.tvNowHand);
		this.amount = (TextView)rootView.findViewById(R.id.tvAmount);
		this.outerTray = (TextView)rootView.findViewById(R.id.tvOuterTray);
		this.buy01 = (TextView)rootView.findViewById(R.id.tvBuy01);
		this.buy02 = (TextView)rootView.findViewById(R.id.tvBuy02);
		this.buy03 = (TextView)rootView.findViewById(R.id.tvBuy03);
		this.buy04 = (TextView)rootView.findViewById(R.id.tvBuy04);
		this.buy05 = (TextView)rootView.findViewById(R.id.tvBuy05);
		this.buyVolume01 = (TextView)rootView.findViewById(R.id.tvBuy012);
		this.buyVolume02 = (TextView)rootView.findViewById(R.id.tvBuy022);
		this.buyVolume03 = (TextView)rootView.findViewById(R.id.tvBuy032);
		this.buyVolume04 = (TextView)rootView.findViewById(R.id.tvBuy042);
		this.buyVolume05 = (TextView)rootView.findViewById(R.id.tvBuy052);
		this.harYesterday = (TextView)rootView.findViewById(R.id.tvHarYesterday); 
		this.openQuotation = (TextView)rootView.findViewById(R.id.tvOpenQuotation);
		this.maxQuotation = (TextView)rootView.findViewById(R.id.tvMaxQuotation);
		this.minQuotation = (TextView)rootView.findViewById(R.id.tvMinQuotation);
		this.innerTray = (TextView)rootView.findViewById(R.id.tvInnerTray);
		this.sell01 = (TextView)rootView.findViewById(R.id.tvSell01);
		this.sell02 = (TextView)rootView.findViewById(R.id.tvSell02);
		this.sell03 = (TextView)rootView.findViewById(R.id.tvSell03);
		this.sell04 = (TextView)rootView.findViewById(R.id.tvSell04);
		this.sell05 = (TextView)rootView.findViewById(R.id.tvSell05);
		this.sellVolume01 = (TextView)rootView.findViewById(R.id.tvSell012);
		this.sellVolume02 = (TextView)rootView.findViewById(R.id.tvSell022);
		this.sellVolume03 = (TextView)rootView.findViewById(R.id.tvSell032);
		this.sellVolume04 = (TextView)rootView.findViewById(R.id.tvSell042);
		this.sellVolume05 = (TextView)rootView.findViewById(R.id.tvSell052);
		this.type = 0;
		this.headLayout = (ViewGroup)rootView.findViewById(R.id.stockHeadLayout);
	}
	@Override
	public final void bindQuote(BlockItem item, short unit, int pageType) {
		// When a listener is set, it receives the same arguments before any field of this table is
		// filled.
		if (this.listener != null)
		{
			this.listener.bindQuote(item, unit, pageType);
		}
		// The item's decimals apply to every price field below.
		byte decimals = item.info.decimals;
		// Only the value 0 is distinguished below; any other market type takes the raw-number
		// branches.
		int marketType = this.getMarketType(item);
		// The previous close is the reference price passed with every price below, including the
		// previous close itself.
		float fClose = item.prevClose; 
		//昨收
		String strText = StringUtil.formatPrice(item.prevClose, fClose, decimals);
		this.formatText(this.harYesterday, strText);
		this.harYesterday.setText(strText);
		//均价
		strText = StringUtil.formatPrice(item.averagePrice, fClose, decimals);
		strText = this.formatText(this.averagerPrice, strText);
		this.averagerPrice.setText(strText);
		//现手
		strText = StringUtil.formatVolume(item.currentVolume / unit, 0, true, 1);
		if (strText.equals("0"))
		{
			strText = " -";
		}
		this.formatText(this.nowHand, strText);
		this.nowHand.setText(strText);
		//增仓
		if (marketType == 0)
		{
			// When marketType is 0, the amount is formatted by formatVolume. Otherwise positionChange gets
			// a leading space, so the strip below removes only that space and keeps a minus sign,
			// e.g. " -5" becomes "-5".
			strText = StringUtil.formatVolume(item.amount, decimals, false, unit);
		}
		else
		{
			strText = " " + String.valueOf(item.positionChange);
		}
		// Only the formatVolume branch can yield exactly "0"; a zero positionChange arrives as "
		// 0" and is shown as "0" after the strip below.
		if (strText.equals("0"))
		{
			strText = " -";
		}
		// One leading character is dropped if it is a space, minus or plus. The zero case " -"
		// becomes "-", and in the formatVolume branch a leading sign is removed too, so only the
		// magnitude is shown.
		char sign = strText.charAt(0);
		switch (sign)
		{
		case ' ':
		case '-':
		case '+':
			//去除符号
			strText = strText.substring(1);
			break;
		}
		this.amount.setTextColor(-16588044);
		this.amount.setText(strText);
		//外盘
		strText = "+";
		// Outer volume is divided by 100 and truncated to an int, e.g. 12345 becomes "+123";
		// anything under 100 gives "+0", which is shown as " -".
		strText += String.valueOf((int)(item.outerVolume/100.0F));
		if (strText.equals("+0"))
		{
			strText = " -";
		}
		strText = this.formatText(this.outerTray, strText);
		this.outerTray.setText(strText);
		//内盘
		strText = "-";
		// This mirrors the outer volume with a minus prefix: 12345 gives "-123", and values under
		// 100 give " -".
		strText += String.valueOf((int)(item.innerVolume/100.0F));
		if (strText.equals("-0"))
		{
			strText = " -";
		}
		strText = this.formatText(this.innerTray, strText);
		this.innerTray.setText(strText);
		//最高
		strText = StringUtil.formatPrice(item.high, fClose, decimals);
		strText = this.formatText(this.maxQuotation, strText);
		this.maxQuotation.setText(strText);
		//最低
		strText = StringUtil.formatPrice(item.low, fClose, decimals);
		strText = this.formatText(this.minQuotation, strText);
		this.minQuotation.setText(strText);
		//总手
		if (marketType == 0)
		{
			// For market type 0, total volume goes through formatVolume with unit. Otherwise the
			// raw count gets a leading space and can never equal "0", so a zero total shows " 0"
			// rather than " -".
			strText = StringUtil.formatVolume(item.volume, 0, true, unit);
		}
		else
		{
			strText = " " + String.valueOf(item.volume);
		}
		if (strText.equals("0"))
		{
			strText = " -";
		}
		this.formatText(this.totalHand, strText);
		this.totalHand.setText(strText);
		//今开
		strText = StringUtil.formatPrice(item.open, fClose, decimals);
		strText = this.formatText(this.openQuotation, strText);
		this.openQuotation.setText(strText);
		//买1价
		strText = item.bidCount != 0 && item.bids[0] != null ? StringUtil.formatPrice(item.bids[0].price, fClose, decimals) : " -";
		strText = this.formatText(this.buy01, strText);
		this.buy01.setText(strText);
		// Level volumes are divided by unit like the current volume, and every volume cell is set
		// to yellow on each bind.
		strText = item.bidCount != 0 && item.bids[0] != null ? StringUtil.formatVolume(item.bids[0].volume / unit, 0, true, 1) : " -";
		this.formatText(this.buyVolume01, strText);
		this.buyVolume01.setText(strText);
		this.buyVolume01.setTextColor(Color.YELLOW);
		//卖1价
		strText = item.askCount != 0 && item.asks[0] != null ? StringUtil.formatPrice(item.asks[0].price, fClose, decimals) : " -";
		strText = this.formatText(this.sell01, strText);
		this.sell01.setText(strText);
		strText = item.askCount != 0 && item.asks[0] != null ? StringUtil.formatVolume(item.asks[0].volume / unit, 0, true, 1) : " -";
		this.formatText(this.sellVolume01, strText);
		this.sellVolume01.setText(strText);
		this.sellVolume01.setTextColor(Color.YELLOW);
		//以下五档显示判断
		//买2档
		strText = item.bidCount > 1 && item.bids[1] != null? StringUtil.formatPrice(item.bids[1].price, fClose, decimals) : " -";
		strText = this.formatText(this.buy02, strText);
		this.buy02.setText(strText);
		strText = item.bidCount > 1 && item.bids[1] != null ? StringUtil.formatVolume(item.bids[1].volume / unit, 0, true, 1) : " -";
		this.formatText(this.buyVolume02, strText);
		this.buyVolume02.setText(strText);
		this.buyVolume02.setTextColor(Color.YELLOW);
		//卖2档
		
		strText = item.askCount > 1 && item.asks[1] != null ? StringUtil.formatPrice(item.asks[1].price, fClose, decimals) : " -";
		strText = this.formatText(this.sell02, strText);
		this.sell02.setText(strText);
		strText = item.askCount > 1 && item.asks[1] != null ? StringUtil.formatVolume(item.asks[1].volume / unit, 0, true, 1) : " -";
		this.formatText(this.sellVolume02, strText);
		this.sellVolume02.setText(strText);
		this.sellVolume02.setTextColor(Color.YELLOW);
		//买3档
		strText = item.bidCount > 2 && item.bids[2] != null ? StringUtil.formatPrice(item.bids[2].price, fClose, decimals) : " -";
		strText = this.formatText(this.buy03, strText);
		this.buy03.setText(strText);
		strText = item.bidCount > 2 && item.bids[2] != null ? StringUtil.formatVolume(item.bids[2].volume / unit, 0, true, 1) : " -";
		this.formatText(this.buyVolume03, strText);
		this.buyVolume03.setText(strText);
		this.buyVolume03.setTextColor(Color.YELLOW);
		//卖3档
		strText = item.askCount > 2 && item.asks[2] != null ? StringUtil.formatPrice(item.asks[2].price, fClose, decimals) : " -";
		strText = this.formatText(this.sell03, strText);
		this.sell03.setText(strText);
		strText = item.askCount > 2 && item.asks[2] != null ? StringUtil.formatVolume(item.asks[2].volume / unit, 0, true, 1) : " -";
		this.formatText(this.sellVolume03, strText);
		this.sellVolume03.setText(strText);
		this.sellVolume03.setTextColor(Color.YELLOW);
		//买4档
		strText = item.bidCount > 3 && item.bids[3] != null ? StringUtil.formatPrice(item.bids[3].price, fClose, decimals) : " -";
		strText = this.formatText(this.buy04, strText);
		this.buy04.setText(strText);
		strText = item.bidCount > 3 && item.bids[3] != null ? StringUtil.formatVolume(item.bids[3].volume / unit, 0, true, 1) : " -";
		this.formatText(this.buyVolume04, strText);
		this.buyVolume04.setText(strText);
		this.buyVolume04.setTextColor(Color.YELLOW);
		//卖4档
		strText = item.askCount > 3 && item.asks[3] != null ? StringUtil.formatPrice(item.asks[3].price, fClose, decimals) : " -";
		strText = this.formatText(this.sell04, strText);
		this.sell04.setText(strText);
		strText = item.askCount > 3 && item.asks[3] != null ? StringUtil.formatVolume(item.asks[3].volume / unit, 0, true, 1) : " -";
		this.formatText(this.sellVolume04, strText);
		this.sellVolume04.setText(strText);
		this.sellVolume04.setTextColor(Color.YELLOW);
		//买5档
		strText = item.bidCount > 4 && item.bids[4] != null ? StringUtil.formatPrice(item.bids[4].price, fClose, decimals) : " -";
		strText = this.formatText(this.buy05, strText);
		this.buy05.setText(strText);
		strText = item.bidCount > 4 && item.bids[4] != null ? StringUtil.formatVolume(item.bids[4].volume / unit, 0, true, 1) : " -";
		this.formatText(this.buyVolume05, strText);
		this.buyVolume05.setText(strText);
		this.buyVolume05.setTextColor(Color.YELLOW);
		//卖5档
		strText = item.askCount > 4 && item.asks[4] != null ? StringUtil.formatPrice(item.asks[4].price, fClose, decimals) : " -";
		strText = this.formatText(this.sell05, strText);
		this.sell05.setText(strText);
		strText = item.askCount > 4 && item.asks[4] != null ? StringUtil.formatVolume(item.asks[4].volume / unit, 0, true, 1) : " -";
		this.formatText(this.sellVolume05, strText);
		this.sellVolume05.setText(strText);
		this.sellVolume05.setTextColor(Color.YELLOW);
	}

}
