/*
 * Wires five trade-page buttons to one shared ActionClickListener that receives this holder.
 * Callers can set the action listener and enable or disable single buttons by index.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.widget.Button;

import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public final class TrendKlineButtonsHolder extends BasePanel
{
	private Button buyButton = null; 
	private Button sellButton = null;
	private Button warningButton = null;
	private Button conditionOrderButton = null;
	private Button selfSelectButton = null;
	/**
	 * Initialized before the constructor body runs, so it exists when the buttons are wired; one
	 * instance serves all five buttons.
	 */
	private final View.OnClickListener clickListener = new ActionClickListener(this);

	/** The host that carries out the actions; read at click time, null does nothing. */
	TradeActionListener actionListener = null;

	public TrendKlineButtonsHolder(View view, ActivityInterface parent)
	{
		super(view,parent);
		
		this.buyButton = (Button)view.findViewById(R.id.trend_kline_buy_btn);
		this.sellButton = (Button)view.findViewById(R.id.trend_kline_sell_btn);
		this.warningButton = (Button)view.findViewById(R.id.trend_kline_warning_btn);
		this.conditionOrderButton = (Button)view.findViewById(R.id.trend_kline_condition_order_btn);
		this.selfSelectButton = (Button)view.findViewById(R.id.trend_kline_selfselectbtn);
		this.buyButton.setOnClickListener(this.clickListener);
		this.sellButton.setOnClickListener(this.clickListener);
		this.warningButton.setOnClickListener(this.clickListener);
		this.conditionOrderButton.setOnClickListener(this.clickListener);
		this.selfSelectButton.setOnClickListener(this.clickListener);
	}
	
	public void setActionListener(TradeActionListener listener)
	{
		this.actionListener = listener;
	}

	/**
	 * Index 1 is self-select, 2 buy, 3 sell, 4 warning and 5 condition order; any other index
	 * changes nothing.
	 */
	public void setButtonEnabled(int buttonIndex, boolean enabled)
	{
		switch (buttonIndex)
		{
		case 1:
			{
				this.selfSelectButton.setEnabled(enabled);
				break;
			}
		case 2:
			{
				this.buyButton.setEnabled(enabled);
				break;
			}
		case 3:
			{	
				this.sellButton.setEnabled(enabled);
				break;
			}
		case 4:
			{
				this.warningButton.setEnabled(enabled);
				break;
			}
		case 5:
			{
				this.conditionOrderButton.setEnabled(enabled);
				break;
			}
		
		}
	}
}
