/*
 * Shows one quote's summary beside a scrolling list of option names. The constructor builds the
 * list with an OptionListAdapter and a click listener that both receive this holder. setOptions
 * fills the list with a blank entry at each end. setSelectedIndex scrolls to the first real entry
 * and asks the shared optionHandler to refresh. bindQuote fills the name, last price, change,
 * position or amount, and row-count labels from one BlockItem.
 */
package com.lorsaren.market.update;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.SecurityInfo;
import com.app.quote.protocol.SecurityRegistry;
import com.quarinex.settings.StringUtil;
import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

import java.util.ArrayList;

public final class OptionListHolder extends BaseQuoteView
{	
	/**
	 * Position 1 is the first real option in the padded list; the list view and optionHandler are
	 * given selectedPosition-1.
	 */
	int selectedPosition = 1;  //list选中的position
	
	private boolean isLoading = false;
	private boolean isRefreshing = false;
	
	int tabIndex = 0;
	Context context;
	private View rootView;
	ListView optionList;
	private TextView subjectText;
	private TextView newPriceText; 
	private TextView riseFallText;
	private TextView endDayText;
	private TextView holdText;
	private TextView amountText;
	ArrayList options;

	/**
	 * Height of one row: 30 dp converted to pixels for the display and truncated, so a density of
	 * 2.0 gives 60.
	 */
	int itemHeightPx;
	OptionListAdapter adapter;
	public OptionListHolder(View view, ActivityInterface parent)
	{
		super(view,parent);
		this.context = parent;
		rootView = view;
		optionList = (ListView)rootView.findViewById(R.id.optionCom);
		this.subjectText = (TextView)rootView.findViewById(R.id.tvSubjectMatter);
		this.newPriceText = (TextView)rootView.findViewById(R.id.tvSmNewPrice);
		this.riseFallText = (TextView)rootView.findViewById(R.id.tvSmRiseFall);
		this.endDayText = (TextView)rootView.findViewById(R.id.tvEndDay);
		this.holdText = (TextView)rootView.findViewById(R.id.tvSmHold);
		this.amountText = (TextView)rootView.findViewById(R.id.tvSmAmount);

		options = new ArrayList();
		
		this.itemHeightPx = (int)(TypedValue.applyDimension(
			     TypedValue.COMPLEX_UNIT_DIP, 30, this.context.getResources().getDisplayMetrics()));
		this.adapter = new OptionListAdapter(this);
		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(new OptionItemClickListener(this));
	}
	
	/**
	 * Only the five value labels are reset; amountText keeps its label.
	 */
	public void resetLabels()
	{
		this.subjectText.setText("-");
		this.newPriceText.setText("-");
		this.riseFallText.setText("-");
		this.endDayText.setText("-");
		this.holdText.setText("-");
		
	}
	/**
	 * The tab is always stored. Only when the list holds more than the two blank entries does it
	 * select the first real row, set optionHandler.selectedIndex to 0, show progress and trigger a
	 * refresh.
	 */
	public void setSelectedIndex(int tabIndex)
	{
		this.tabIndex = tabIndex;
		// The option rows come from quoteModel.optionHandler, which has one list; the tab is kept here.
		
		if(options.size()>2)
		{
			selectedPosition = 1;
			optionList.setSelection(selectedPosition-1);
			JMarketView.instance.quoteModel.optionHandler.selectedIndex = selectedPosition-1;
			
			ToastUtil.send(ActivityInterface.SHOW_PROGRESS);
			JMarketView.instance.quoteModel.optionHandler.refresh();
		}
	}

	@Override
	public void bindQuote(BlockItem quote, short unit, int pageType)
	{
		// If the market id is not registered, nothing is updated and the labels keep their
		// previous text.
		SecurityInfo security = SecurityRegistry.getInstance().find(quote.info.key.marketId);
		if (security != null)
		{
			int flag = TradeSession.marketFlag(security.marketType);
			
			float preClose = 0;
			// With market flag 1, prevSettle is preferred and prevClose is the fallback when it is
			// 0; otherwise the order is reversed.
			if (flag==1)
			{	
				preClose = quote.prevSettle==0?quote.prevClose:quote.prevSettle;
			}
			else{		
				preClose = quote.prevClose==0?quote.prevSettle:quote.prevClose;
			}
			
			byte decimals = quote.info.decimals;
			short lotSize = security.unit;
			this.subjectText.setText(StringUtil.toText(quote.info.name));
			this.subjectText.setTextColor(0xffffa800);
			String value = StringUtil.formatPrice(quote.lastPrice, preClose, decimals);
			value = this.formatText(this.newPriceText, value);
			this.newPriceText.setText(value);
			// Last-price text longer than 6 characters drops from 16 sp to 15 sp.
			if(value.length()>6)
			{
				this.newPriceText.setTextSize(15);
			}
			else
				this.newPriceText.setTextSize(16);
			
			// The change is formatted against base 0. It shows " -" when the change is 0 or when
			// either price is 0; for example, a last price of 0 against 3500 would otherwise show
			// -3500.
			float change = quote.lastPrice - preClose;
			value = StringUtil.formatPrice(change, 0, decimals);
			
			value = change==0?" -":value;
			value = preClose==0||quote.lastPrice==0?" -" :value;
			value = this.formatText(riseFallText, value);
			this.riseFallText.setText(value);
			
			//持仓
			if (flag==1)
			{	
				this.amountText.setText("持仓：");
				value = String.valueOf(quote.openInterest);
				value = this.formatText(this.holdText, value);
				this.holdText.setText(value);
			}
			else{
				this.amountText.setText("金额：");
				value = StringUtil.formatVolume(quote.amount, decimals, false, lotSize);
				value = this.formatText(this.holdText, value);
				this.holdText.setText(value);				
			}
			
			//剩余天数
			BlockItem[] optionRows = JMarketView.instance.quoteModel.optionHandler.rows;
			int optionCount = optionRows == null ? 0 : optionRows.length;
			value = optionCount == 0?"-":(optionCount+"");
			value = this.formatText(this.endDayText, value);
			this.endDayText.setText(value);
		}
	}

	/**
	 * Replaces the entries with the given strings framed by blank entries and refreshes the
	 * adapter, so ["A","B"] becomes ["", "A", "B", ""]. A null argument leaves the list unchanged.
	 * Every element must be a String, or the loop throws ClassCastException.
	 */
	public void setOptions(ArrayList options)
	{
		if(options!=null)
		{
			this.options.clear();
			this.options.add("");
			for(String option:(ArrayList<String>)options)
			{
				this.options.add(option);
			}
			this.options.add("");
			this.adapter.notifyDataSetChanged();
		}	
	}

	
	
}
