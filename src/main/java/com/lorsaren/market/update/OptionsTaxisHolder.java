/*
 * Builds an option quote panel that nests a futures quote table inside an option-specific table,
 * and fills both from one quote item. The constructor inflates the futures layout into a
 * FuturesQuoteHolder. It then inflates the option layout as this view's root and adds the futures
 * view into a container inside it, so the futures part sits within the option part. bindQuote
 * first hands the item to the futures holder. It then derives intrinsic value, time value, premium
 * rate and leverage from the option's price and from the underlying quote held by the shared
 * market view's option handler.
 */
package com.lorsaren.market.update;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quote.protocol.BlockItem;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

public final class OptionsTaxisHolder extends BaseQuoteView {

	private FuturesQuoteHolder futuresHolder = null;
	private ViewGroup container = null;
	
	private TextView optionsType = null;			//期权类型
	private TextView exerciseType = null;			//行权方式
	private TextView exerciseKind = null;			//行权对象
	private TextView exercisePrice = null;			//行权价
	private TextView dueDate = null;				//到期日
	private TextView remainderDays = null;			//剩余交易日
	private TextView innerValue = null;				//内在价值
	private TextView timeValue = null;				//时间价值
	private TextView premiumRate = null;			//溢价比率
	private TextView leverage = null;				//杠杆比率
	private TextView exerciseRate = null;			//行权比率
	private TextView historyVolatility = null;		//历史波动率
	
	public OptionsTaxisHolder(ActivityInterface context) {
		this(context, (byte)0);
	}
	
	/**
	 * The byte argument is ignored; it only separates this constructor from the public one that
	 * delegates to it.
	 */
	private OptionsTaxisHolder(ActivityInterface context, byte unused) {
		// No root view exists yet, so null goes to the base class; rootView is assigned below once
		// the option layout is inflated.
		super(null, context);
		LayoutInflater inflater = LayoutInflater.from(context);
		
		//期货部分
		View view = inflater.inflate(R.layout.layout_futures_taxis_table, null);
		this.futuresHolder = new FuturesQuoteHolder(view, context);
		
		//期权部分
		view = inflater.inflate(R.layout.layout_options_taxis_table, null);
		this.rootView = view;
		this.optionsType = (TextView)view.findViewById(R.id.tvOptionsType);
		this.exerciseType = (TextView)view.findViewById(R.id.tvoptionsExerciseType);
		this.exerciseKind = (TextView)view.findViewById(R.id.tvoptionsExerciseKind);
		this.exercisePrice = (TextView)view.findViewById(R.id.tvoptionsExercisePrice);
		this.dueDate = (TextView)view.findViewById(R.id.tvoptionsDueDate);
		this.remainderDays = (TextView)view.findViewById(R.id.tvoptionsRemainderDays);
		this.innerValue = (TextView)view.findViewById(R.id.tvoptionsInnerValue);
		this.timeValue = (TextView)view.findViewById(R.id.tvoptionsTimeValue);
		this.premiumRate = (TextView)view.findViewById(R.id.tvoptionsPremiumRate);
		this.leverage = (TextView)view.findViewById(R.id.tvoptionsLeverage);
		this.exerciseRate = (TextView)view.findViewById(R.id.tvoptionsExerciseRate);
		this.historyVolatility = (TextView)view.findViewById(R.id.tvoptionsHistoryVolatility);
		
		//处理关联内容
		this.container = (ViewGroup)view.findViewById(R.id.layout_options_future_id);
		// This must follow the creation of futuresHolder, because it places the whole futures
		// table inside the option table's container.
		this.container.addView(this.futuresHolder.getView());
	}

	@Override
	public final void bindQuote(BlockItem item, short unit, int pageType) {
		//期货部分
		this.futuresHolder.bindQuote(item, unit, pageType);
		
		//期权部分
		//期权类型
		this.optionsType.setText("-");
		this.optionsType.setTextColor(-7);
		//行权方式
		if (item.exerciseStyle == 1)
		{
			//美式
			this.exerciseType.setText("美式");
		}
		else if (item.exerciseStyle == 2)
		{
			//欧式
			this.exerciseType.setText("欧式");
		}
		this.exerciseType.setTextColor(-7);
		//行权对象
		if (item.optionKind == 2)
		{
			//购
			this.exerciseKind.setText("购");
			this.exerciseKind.setTextColor(Color.RED);
		}
		else if (item.optionKind == 1)
		{
			//沽
			this.exerciseKind.setText("沽");
			this.exerciseKind.setTextColor(Color.GREEN);
		}

		BlockItem base = new BlockItem();
		// The underlying quote comes from the shared market view's option handler; when none is
		// set, the calculations run on a newly built item instead.
		if (JMarketView.instance.quoteModel.optionHandler.underlying != null)
		{
			base.copyFrom(JMarketView.instance.quoteModel.optionHandler.underlying);
		}
		
		byte baseDecimals = base.info.decimals;
		float fBasePrice = base.lastPrice;
		byte decimals = item.info.decimals;
		
		//行权价
		String strText = StringUtil.formatDecimal(item.strikePrice, baseDecimals);
		this.exercisePrice.setText(strText);
		this.exercisePrice.setTextColor(Color.CYAN);
		
		//到期日
		strText = new StringBuilder().append(item.dueDate).toString();
		this.dueDate.setText(strText);
		this.dueDate.setTextColor(-7);
		
		//剩余天数
		strText = StringUtil.getRemainingDays(new StringBuilder().append(item.dueDate).toString());
		if (strText.equals(""))
		{
			strText = "-";
		}
		this.remainderDays.setText(strText);
		this.remainderDays.setTextColor(-7);
		
		//内在价值
		if (fBasePrice == 0)
		{
			fBasePrice = base.settlePrice;
		}
		float fInnerValue, fLeverage;
		float fPremiumRate;
		fInnerValue = 0;
		if (fBasePrice > 0)
		{
			// Kind 2 (shown as 购) takes underlying minus strike, and kind 1 (shown as 沽) takes
			// strike minus underlying, clamped at zero. For example, an underlying of 3.20 and a
			// strike of 3.00 give 0.20 for kind 2 and 0 for kind 1, which displays as "-".
			if (item.optionKind == 2)
			{
				fInnerValue = fBasePrice - item.strikePrice;
			}
			else if (item.optionKind == 1)
			{
				fInnerValue = item.strikePrice - fBasePrice;
			}
			fInnerValue = fInnerValue < 0 ? 0 : fInnerValue;
		}
		
		if (fInnerValue > 0 && fBasePrice > 0)
		{
			strText = StringUtil.formatDecimal(fInnerValue, decimals);
		}
		else
		{
			strText = "-";
		}
		this.innerValue.setText(strText);
		this.innerValue.setTextColor(-7);
		//时间价值
		float fOptionsPrice = item.lastPrice;
		if (fOptionsPrice == 0)
		{
			fOptionsPrice = item.settlePrice;
		}
		// Time value is the option price minus the intrinsic value, shown only when positive. An
		// option at 0.35 with an intrinsic value of 0.20 gives 0.15; with zero intrinsic value the
		// whole option price is shown.
		if (fBasePrice > 0 && fOptionsPrice > 0 && (fOptionsPrice - fInnerValue) > 0)
		{
			strText = StringUtil.formatDecimal((fOptionsPrice - fInnerValue), decimals);
		}
		else
		{
			strText = "-";
		}
		this.timeValue.setText(strText);
		this.timeValue.setTextColor(-7);
		//溢价比率
		if (fBasePrice > 0 && item.exerciseRatio > 0)
		{
			// The option price is divided by the exercise ratio to get a per-unit cost. With
			// underlying 3.20, strike 3.00, option 0.35 and ratio 1, kind 2 gives ((0.35 + 3.00) /
			// 3.20 - 1) * 100 ≈ 4.69. Unlike leverage, this does not require a positive option
			// price, and any other kind formats 0.
			fPremiumRate = 0;
			if (item.optionKind == 2)
			{
				fPremiumRate = ((fOptionsPrice/item.exerciseRatio + item.strikePrice)/fBasePrice - 1) * 100;
			}
			else if (item.optionKind == 1)
			{
				fPremiumRate = (1 - (item.strikePrice - fOptionsPrice/item.exerciseRatio)/fBasePrice) * 100;
			}
			strText = StringUtil.formatDecimal(fPremiumRate, 2);
		}
		else
		{
			strText = "-";
		}
		this.premiumRate.setText(strText);
		this.premiumRate.setTextColor(-7);
		//杠杆比率
		if (fBasePrice > 0 && fOptionsPrice > 0 && item.exerciseRatio > 0)
		{
			// This is the underlying price over the option price times the exercise ratio; with
			// the same numbers, 3.20 / (0.35 * 1) ≈ 9.14.
			fLeverage = fBasePrice / (fOptionsPrice * item.exerciseRatio);
			strText = StringUtil.formatDecimal(fLeverage, 2);
		}
		else
		{
			strText = "-";
		}
		this.leverage.setText(strText);
		this.leverage.setTextColor(-7);
		//行权比率
		strText = new StringBuilder().append(item.exerciseRatio).toString();
		this.exerciseRate.setText(strText);
		this.exerciseRate.setTextColor(-7);
		//历史波动率
		this.historyVolatility.setText("");
	}

}
