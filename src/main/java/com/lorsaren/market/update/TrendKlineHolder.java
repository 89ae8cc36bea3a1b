/*
 * Fills a quote header with the last price, its change and percent change, plus three label/value
 * pairs chosen by page type. The constructor looks up the child views and gives click listeners
 * for the right and optional buttons a reference to this holder. bindQuote stores its arguments,
 * writes the texts for the layout picked by pageType, and then shows or hides the ask-price,
 * bid-price and open-interest fields. scheduleRefresh posts one TrendKlineRefreshTask to the root
 * view and posts no more until that task calls refresh. refresh clears the flag and binds the
 * stored quote again, so a burst of calls yields a single rebind.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.quote.protocol.BlockItem;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public class TrendKlineHolder extends BaseQuoteView {

	/**
	 * True from a post in scheduleRefresh until refresh runs; while it is true, further
	 * scheduleRefresh calls post nothing.
	 */
	private boolean posted = false;

	/** The quote last bound, shown again by refresh(). */
	private BlockItem lastItem = null;
	/**
	 * Unit and page type from the last bindQuote, replayed by refresh together with lastItem.
	 */
	private short lastUnit = 1;
	private int lastPageType = 0;
	
	Button optionalButton = null;
	private ImageButton rightButton = null;
	
	/**
	 * 最新成交价
	 */
	private TextView newestPrice = null;
	/**
	 * 涨跌幅
	 */
	private TextView changeRate = null;
	
	/**
	 * 涨跌额
	 */
	private TextView changeAmount = null;
	
	/**
	 * 卖一
	 */
	private TextView sellPrice = null;
	
	/**
	 * 买一
	 */
	private TextView buyPrice = null;
	
	private TextView buyAmount = null;
	
	private TextView sellAmount = null;
	
	/**
	 * 持仓量
	 */
	private TextView holdAmount = null;
	
	private TextView holdAmount2 = null;
	
	private TextView headTitle1 = null;
	
	private TextView headTitle2 = null;
	
	private TextView headTitle3 = null;
	
	private View rightImageLayout = null;
	
	/**
	 * Each findViewById result is cast to its widget type, so a layout with other widget types
	 * under these ids throws ClassCastException, and a missing button id makes the listener setup
	 * below throw NullPointerException.
	 */
	public TrendKlineHolder(View view, ActivityInterface activity) {
		super(view, activity);
		
		optionalButton = (Button) view.findViewById(R.id.trend_kline_optional_btn);
		rightButton = (ImageButton) view.findViewById(R.id.trend_kline_right);
		newestPrice = (TextView) view.findViewById(R.id.trend_kline_newest_price);
		changeRate = (TextView) view.findViewById(R.id.trend_kline_change_rate);
		changeAmount = (TextView) view.findViewById(R.id.trend_kline_change_amount);
		sellPrice = (TextView) view.findViewById(R.id.trend_kline_sell_price);
		sellAmount = (TextView) view.findViewById(R.id.trend_kline_sell_amount);
		buyPrice = (TextView) view.findViewById(R.id.trend_kline_buy_price);
		buyAmount = (TextView) view.findViewById(R.id.trend_kline_buy_amount);
		holdAmount = (TextView) view.findViewById(R.id.trend_kline_hold_amount);
		holdAmount2 = (TextView) view.findViewById(R.id.trend_kline_hold_amount2);
		headTitle1 = (TextView) view.findViewById(R.id.trend_kline_head_title1);
		headTitle2 = (TextView) view.findViewById(R.id.trend_kline_head_title2);
		headTitle3 = (TextView) view.findViewById(R.id.trend_kline_head_title3);
		rightImageLayout = view.findViewById(R.id.trend_kline_right_image_layout);
		
		rightButton.setOnClickListener(new TrendKlineRightClickListener(this));
		
		optionalButton.setOnClickListener(new TrendKlineOptionalClickListener(this));
	}
	
	/**
	 * View.post queues the task on the view's message queue, so the rebind happens later rather
	 * than inside this call.
	 */
	public final void scheduleRefresh() {
		if (!posted) {
			rootView.post(new TrendKlineRefreshTask(this));
			posted = true;
		}
	}

	/**
	 * Run by the posted TrendKlineRefreshTask: allows the next post and binds the last quote again.
	 */
	final void refresh() {
		posted = false;
		if (lastItem != null) {
			bindQuote(lastItem, lastUnit, lastPageType);
		}
	}

	/**
	 * 设置自选按钮的背景
	 * @param id
	 */
	public final void setOptionalBackground(int id) {
		optionalButton.setBackgroundResource(id);
	}


	@Override
	public final boolean addMarketInfo(BaseQuoteView info) {
		// This holder takes no extra market-info views; every call throws.
		throw new UnsupportedOperationException("不支持添加盘口信息");
	}

	@Override
	public final void bindQuote(BlockItem item, short unit, int pageType) {
		// Stored before the switch so refresh can replay this exact call; item and item.info must
		// be non-null because every branch reads item.info.decimals.
		lastItem = item;
		lastUnit = unit;
		lastPageType = pageType;
		String price;
		String change;
		String changePr;
		String bidValue;
		float a;
		float b;
		// pageType picks the header layout. 0 shows order ratio, order difference and volume ratio.
		// 2 shows ask, bid and previous close. 3 shows previous close, volume and turnover. Every
		// other value shows ask and bid with their volumes, plus open interest and its daily
		// change.
		switch (pageType) {
		case 0:
			byte stockDecimals = item.info.decimals;
			float stockPrev = item.prevClose;
			
			price = StringUtil.formatPrice(item.lastPrice, stockPrev, stockDecimals);
			change = formatText(newestPrice, price);
			newestPrice.setText(change);
			a = item.lastPrice - stockPrev;
			b = 0;
			change = StringUtil.formatPrice(a, b, stockDecimals);
			
			// A zero change shows " 0.00" whatever the decimals; a zero previous close or last
			// price then overrides it with " -".
			change = a == 0 ? " 0.00" : change;
			change = (stockPrev == 0f || item.lastPrice == 0f) ? " -" : change;
			change = formatText(changeAmount, change);
			
			//为了解决显示问题
			if(change.equals("-")){
				// When formatText returns "-", the zero text is chosen by decimals: 0 gives "0", 1
				// gives "0.0", and 2 or more give "0.00".
				if(stockDecimals==0){
					change="0";
				}else if(stockDecimals==1){
					change="0.0";
				}else{
					change="0.00";
				}
			}
			changeAmount.setText(change);
			// With stockPrev zero, this float division gives Infinity or NaN instead of throwing. The
			// check two lines down replaces the text with " -". Here the percent uses the contract
			// decimals, while the other layouts always use 2.
			changePr = StringUtil.formatDecimal((a / stockPrev) * 100, stockDecimals);
			// A positive change gets a "+" prefix, a negative one a "-" prefix, and zero becomes "
			// -"; a zero price forces " -", and a "-" coming back from formatText turns into
			// "0.00" before the percent sign is added.
			changePr = a > 0 ? "+" + changePr : (a < 0 ? "-" + changePr : " -");
			changePr = (item.lastPrice == 0f || stockPrev == 0f) ? " -" : changePr;
			changePr = formatText(changeRate, changePr);
			if (changePr.equals("-")) 
				changePr = "0.00";
			changeRate.setText(changePr + "%");
			//处理五档买卖盘数据
			float buy = 0;
			float sell = 0;
			// Sums the volumes of every bid level, then of every ask level, and divides each sum
			// by unit in float; bids of 300 and 200 with unit 100 give 5.0.
			if (item.bidCount != 0) {
				for (int i = 0; i < item.bidCount; i++) {
					buy += (float) item.bids[i].volume;
				}
				buy /= (float) unit;
			}
			if (item.askCount != 0) {
				for (int j = 0; j < item.askCount; j++) {
					sell += (float) item.asks[j].volume;
				}
				sell /= (float) unit;
			}
			//委比
			if (!price.equals(" -") || buy != 0 || sell != 0) {
				a = buy - sell;
				b = buy + sell;
				if (b != 0)
					bidValue = StringUtil.formatDecimal((a / b) * 100, 2);
				else
					bidValue = " -";
			} else bidValue = " -";
			// The sign comes from the integer part of buy - sell, so a difference smaller than 1,
			// such as 0.5 - 0.2, shows " 0.00" in place of the ratio.
			bidValue = (!(price.equals(" -") && buy == 0 && sell == 0)) ? ((int) (buy - sell) > 0 ? "+" + bidValue : ((int) (buy - sell) < 0 ? "-" + bidValue : " 0.00")) : " -";
			bidValue = formatText(sellAmount, bidValue);
			// The percent sign is added unless formatText returned "-".
			sellAmount.setText((!("-".equals(bidValue)) ? bidValue + "%" : bidValue));
			headTitle1.setText("委比");
			//委差
			long buyVolume = 0;
			long sellVolume = 0;
			if (item.bidCount != 0) {
				for (int i = 0; i < item.bidCount; i++) {
					buyVolume += item.bids[i].volume;//买的总量
				}
				// The divisor unit must not be zero whenever there is a bid or ask level. This
				// long division throws ArithmeticException on zero, while the float divisions
				// above only yield Infinity or NaN.
				buyVolume /= (long) unit;
			}
			if (item.askCount != 0) {
				long sellsum = 0;
				for (int j = 0; j < item.askCount; j++) {
					sellsum += item.asks[j].volume;
				}
				// Integer division truncates. For example, asks of 250 with unit 100 give 2.
				sellVolume = sellsum / unit;
			}
			// Order difference is the whole-unit count buyVolume - sellVolume; 7 and 2 give "+5",
			// and equal counts give " 0".
			bidValue = (!(price.equals(" -") && buyVolume == 0 && sellVolume == 0)) ? Integer.toString((int) (buyVolume - sellVolume)) : " -";
			bidValue = (!(price.equals(" -") && buyVolume == 0 && sellVolume == 0)) ? ((int) (buyVolume - sellVolume) > 0 ? "+" + bidValue : ((int) (buyVolume - sellVolume) < 0 ? "-" + bidValue : " 0")) : " -";
			bidValue = formatText(buyAmount, bidValue);
			buyAmount.setText(bidValue);
			headTitle2.setText("委差");
			//量比
			b = item.volumeRatio;
			// Volume ratio gets "+" above 1, a space at exactly 1 and "-" below; a value that
			// prints as "-0.00", such as 0 or 0.004, becomes " -".
			change = (b > 1 ? "+" : (b == 1 ? " " : "-")) + StringUtil.formatDecimal(b, 2);
			change = change.equals("-0.00") ? " -" : change;
			change = formatText(holdAmount2, change);
			holdAmount2.setText(change);
			// The size is derived from changeAmount's current text size through adjustTextSize.
			holdAmount2.setTextSize(adjustTextSize(changeAmount.getTextSize()));
			headTitle3.setText("量比");
			break;
		// In this layout the sellAmount and buyAmount views hold the first ask and bid prices
		// rather than volumes.
		case 2:
			byte forexDecimals = item.info.decimals;
			float forexPrev = item.prevClose;
			change = StringUtil.formatPrice(item.lastPrice, forexPrev, forexDecimals);
			change = formatText(newestPrice, change);
			newestPrice.setText(change);
			a = item.lastPrice - forexPrev;
			b = 0;
			change = StringUtil.formatPrice(a, b, forexDecimals);
			
			change = a == 0 ? " 0.00" : change;
			change = (forexPrev == 0f || item.lastPrice == 0f) ? " -" : change;
			change = formatText(changeAmount, change);
			
			//为了解决显示问题
			if(change.equals("-")){
				if(forexDecimals==0){
					change="0";
				}else if(forexDecimals==1){
					change="0.0";
				}else{
					change="0.00";
				}
			}
			changeAmount.setText(change);
			changePr = StringUtil.formatDecimal((a / forexPrev) * 100, 2);
			changePr = a > 0 ? "+" + changePr : (a < 0 ? "-" + changePr : " -");
			changePr = (item.lastPrice == 0f || forexPrev == 0f) ? " -" : changePr;
			changePr = formatText(changeRate, changePr);
			if (changePr.equals("-"))
				changePr = "0.00";
			changeRate.setText(changePr + "%");
			//卖一价
			bidValue = (item.askCount != 0 && item.asks[0] != null) ? StringUtil.formatPrice(item.asks[0].price, forexPrev, forexDecimals) : " -";
			bidValue = formatText(sellAmount, bidValue);
			sellAmount.setText(bidValue);
			headTitle1.setText("卖价");
			//买一价
			bidValue = (item.bidCount != 0 && item.bids[0] != null) ? StringUtil.formatPrice(item.bids[0].price, forexPrev, forexDecimals) : " -";
			bidValue = formatText(buyAmount, bidValue);
			buyAmount.setText(bidValue);
			headTitle2.setText("买价");
			//昨收
			bidValue = StringUtil.formatPrice(forexPrev, forexPrev, forexDecimals);
			bidValue = formatText(holdAmount2, bidValue);
			holdAmount2.setText(bidValue);
			holdAmount2.setTextSize(adjustTextSize(changeAmount.getTextSize()));
			headTitle3.setText("昨收");
			break;
		// Here sellAmount holds the previous close, buyAmount the volume and holdAmount2 the
		// amount.
		case 3:
			byte indexDecimals = item.info.decimals;
			float indexPrev = item.prevClose;
			change = StringUtil.formatPrice(item.lastPrice, indexPrev, indexDecimals);
			change = formatText(newestPrice, change);
			newestPrice.setText(change);
			
			a = item.lastPrice - indexPrev;
			b = 0;
			change = StringUtil.formatPrice(a, b, indexDecimals);
			
			change = a == 0 ? " 0.00" : change;
			change = (indexPrev == 0f || item.lastPrice == 0f) ? " -" : change;
			change = formatText(changeAmount, change);
			
			//为了解决显示问题
			if(change.equals("-")){
				if(indexDecimals==0){
					change="0";
				}else if(indexDecimals==1){
					change="0.0";
				}else{
					change="0.00";
				}
			}
			changeAmount.setText(change);
			
			changePr = StringUtil.formatDecimal((a / indexPrev) * 100, 2);
			changePr = a > 0 ? "+" + changePr : (a < 0 ? "-" + changePr : " -");
			changePr = (item.lastPrice == 0f || indexPrev == 0f) ? " -" : changePr;
			changePr = formatText(changeRate, changePr);
			changePr = ("-".equals(changePr)) ? "0.00" : changePr;
			changeRate.setText(changePr + "%");
			//昨收
			bidValue = StringUtil.formatPrice(indexPrev, indexPrev, indexDecimals);
			bidValue = formatText(sellAmount, bidValue);
			sellAmount.setText(bidValue);
			headTitle1.setText("昨收");
			//总量
			int kind = getMarketType(item);
			// Only quote kind 0 scales volume through formatVolume by unit. Other kinds show the
			// raw volume.
			bidValue = (kind == 0 ? StringUtil.formatVolume(item.volume, 0, true, unit) : " " + String.valueOf(item.volume));
			// Only an exact "0" is replaced by " -".
			bidValue = bidValue.equals("0") ? " -" : bidValue;
			formatText(buyAmount, bidValue);
			buyAmount.setText(bidValue);
			headTitle2.setText("总量");
			//金额
			bidValue = (kind == 0 ? StringUtil.formatVolume(item.amount, indexDecimals, false, unit) : " " + StringUtil.formatVolume(item.amount, indexDecimals, false, 1));
			// The amount always takes this fixed color, whatever its value.
			holdAmount2.setTextColor(0xff02e2f4);
			holdAmount2.setText(bidValue);
			holdAmount2.setTextSize(adjustTextSize(changeAmount.getTextSize()));
			headTitle3.setText("金额");
			
			break;
		default:
			// The reference price is the previous settlement, falling back to the previous close
			// when the settlement is 0; settlement 0 with close 3520 makes 3520 the base for
			// price, change and percent.
			byte futuresDecimals = item.info.decimals;
			float futuresPrev = item.prevSettle;
			futuresPrev = futuresPrev == 0 ? item.prevClose : futuresPrev;
			change = StringUtil.formatPrice(item.lastPrice, futuresPrev, futuresDecimals);
			change = formatText(newestPrice, change);
			newestPrice.setText(change);
			a = item.lastPrice - futuresPrev;//cur-last
			
			b = 0;
			// Unlike the other layouts, a negative change gets an explicit "-" prefix before
			// formatting.
			change = (a < 0 ? "-" : "") + StringUtil.formatPrice(a, b, futuresDecimals);
			
			change = a == 0 ? " 0.00" : change;
			change = ((futuresPrev == 0f) || (item.lastPrice == 0f)) ? " -" : change;
			change = formatText(changeAmount, change);
			//为了解决显示问题
			if(change.equals("-")){
				if(futuresDecimals==0){
					change="0";
				}else if(futuresDecimals==1){
					change="0.0";
				}else{
					change="0.00";
				}
			}
			changeAmount.setText(change);
			
			changePr = StringUtil.formatDecimal((a / futuresPrev) * 100, 2);
			changePr = a > 0 ? "+" + changePr : (a < 0 ? "-" + changePr : " -");
			changePr = (item.lastPrice == 0f || futuresPrev == 0f) ? " -" : changePr;
			changePr = formatText(changeRate, changePr);
			changePr = changePr.equals("-") ? "0.00" : changePr;
			changeRate.setText(changePr + "%");
			//卖一
			bidValue = (item.askCount != 0 && item.asks[0] != null) ? StringUtil.formatPrice(item.asks[0].price, futuresPrev, futuresDecimals) : " -";
			bidValue = formatText(sellPrice, bidValue);
			sellPrice.setText(bidValue);
			headTitle1.setText("卖价");
			//卖一量
			bidValue = " ";
			// The volume gets a leading space; with no usable level the lone space becomes " -".
			if (item.askCount != 0 && item.asks[0] != null) {
				bidValue = " " + String.valueOf(item.asks[0].volume);
			}
			bidValue = bidValue.equals(" ") ? " -" : bidValue;
			bidValue = formatText(sellAmount, bidValue);
			sellAmount.setTextColor(0xffffff00);
			sellAmount.setText(bidValue);
			//买一
			bidValue = (item.bidCount != 0 && item.bids[0] != null) ? StringUtil.formatPrice(item.bids[0].price, futuresPrev, futuresDecimals) : " -";
			bidValue = formatText(buyPrice, bidValue);
			buyPrice.setText(bidValue);
			headTitle2.setText("买价");
			//买一量
			bidValue = " ";
			if (item.bidCount != 0 && item.bids[0] != null) {
				bidValue = " " + String.valueOf(item.bids[0].volume);
			}
			bidValue = bidValue.equals(" ") ? " -" : bidValue;
			bidValue = formatText(buyAmount, bidValue);
			buyAmount.setTextColor(0xffffff00);
			buyAmount.setText(bidValue);
			//持仓
			bidValue = " " + String.valueOf(item.openInterest);
			bidValue = bidValue.equals("0") ? " -" : bidValue;
			char ch = bidValue.charAt(0);
			int color = (ch == '+') ? COLOR_UP : ((ch == '-') ? COLOR_DOWN : COLOR_PLAIN);
			holdAmount.setTextColor(color);
			bidValue = formatText(holdAmount, bidValue);
			holdAmount.setTextColor(0xffffff00);
			holdAmount.setText(bidValue);
			
			headTitle3.setText("持仓");
			// Text of 9 or more characters, such as " 12345678", drops to size 10; shorter text
			// follows changeAmount's size.
			if (bidValue.length() >= 9) {
				holdAmount.setTextSize(10);
			} else {
				holdAmount.setTextSize(adjustTextSize(changeAmount.getTextSize()));
			}
			//日增仓
			long dailyIncrease = item.openInterest - item.prevOpenInterest;
			bidValue = "" + String.valueOf(dailyIncrease);
			formatText(holdAmount2, bidValue);
			holdAmount2.setTextColor(0xffffff00);
			holdAmount2.setText(bidValue);
			// The same 9-character threshold as open interest decides the text size.
			if (bidValue.length() >= 9){
				holdAmount2.setTextSize(10);
			} else {
				holdAmount2.setTextSize(adjustTextSize(changeAmount.getTextSize()));
			}
			break;
		}
		// Only pageType 1 and 4 show the extra ask-price, bid-price and open-interest fields. Both
		// fall to the default layout, which fills them. Every other pageType blanks these fields and
		// sets them GONE so they take no layout space.
		if (pageType != 1 && pageType != 4) {
			//三行先置空
			sellPrice.setText("");
			buyPrice.setText("");
			holdAmount.setText("");
			sellPrice.setVisibility(View.GONE);
			buyPrice.setVisibility(View.GONE);
			holdAmount.setVisibility(View.GONE);
		} else {
			// Set visible on every bind, since an earlier bind with another pageType may have left
			// these fields GONE.
			sellPrice.setVisibility(View.VISIBLE);
			buyPrice.setVisibility(View.VISIBLE);
			holdAmount.setVisibility(View.VISIBLE);
		}
	}

}
