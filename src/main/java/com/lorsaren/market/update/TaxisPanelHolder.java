/*
 * Hosts one quote panel that switches among the stock, forex, index, options and futures holders
 * by page type. bindQuote records the page type, creates the matching holder on first use and
 * forwards the quote; each holder except options is built from its inflated table layout.
 * getCurrentView later uses the same recorded type to return that holder's head view, creating the
 * holder if needed. hidePanel closes any dialog or popup and hands the container to a delayed
 * DismissRunnable.
 */
package com.lorsaren.market.update;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.quote.protocol.BlockItem;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public final class TaxisPanelHolder extends BaseQuoteView
{
	/**
	 * Holders are created lazily by bindQuote or getCurrentView and are then reused for the life
	 * of this panel.
	 */
	private FuturesQuoteHolder futuresView = null; //期货
	private StockTaxisHolder stockView = null;     //股票
	private ForexHeaderView forexView = null;      //外汇
	private IndexQuoteHolder indexView = null;     //指数
	private OptionsTaxisHolder optionsView = null;
	
	private AlertDialog dialog = null;
	private PopupWindow popupWindow = null;
	private ViewGroup container = null;

	/**
	 * Created with the constructing thread's Looper, so hidePanel's delayed dismissal runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private long lastDismissTime = 0;
	
	public TaxisPanelHolder(View view, ActivityInterface parent)
	{
		super(view, parent);
		// The panel's own root view serves as its head layout.
		headLayout = (ViewGroup)this.rootView;
	}
	
	public void startTaxisTableActivity()
	{
		activity.startActivity(new Intent(activity, TaxisTableActivity.class));
	}
	
	@Override
	public void bindQuote(BlockItem quote, short unit, int pageType)
	{
		// unit is the lot size the holders divide volumes by; an unknown (0) size counts as 1.
		if (unit <= 0)
		{
			unit = 1;
		}
		if (listener!=null)
		{
			listener.bindQuote(quote, unit, pageType);
		}
		
		// getCurrentView switches on this stored value, so it shows the holder of the last bound
		// page type.
		this.type = pageType;
		
		ActivityInterface parent = activity;
		switch (this.type)
		{
		// Page type 0 is stock, 2 forex, 3 index and 4 options; any other value, including 1,
		// falls to futures.
		case 0:
		{	
			if (this.stockView==null)
			{
				View tableView = parent.getLayoutInflater().inflate(R.layout.layout_stock_taxis_table, null);
				this.stockView = new StockTaxisHolder(tableView, parent);
			}
			this.stockView.bindQuote(quote, unit, pageType);
			break;
		}	
		case 2:
		{			
			if (this.forexView==null)
			{
				View tableView = parent.getLayoutInflater().inflate(R.layout.layout_forex_taxis_table, null);
				this.forexView = new ForexHeaderView(tableView, parent);
			}
			this.forexView.bindQuote(quote, unit, pageType);
			break;
		}
		case 3:
		{
			if(this.indexView==null)
			{
				View tableView = parent.getLayoutInflater().inflate(R.layout.layout_index_taxis_table,null);
				this.indexView = new IndexQuoteHolder(tableView, parent);
			}
			this.indexView.bindQuote(quote, unit, pageType);
			break;
		}
		case 4:
		{
			if(this.optionsView == null)
			{
				// The options holder is built from the activity alone, with no inflated layout.
				this.optionsView = new OptionsTaxisHolder(parent);
			}
			this.optionsView.bindQuote(quote, unit, pageType);
			break;
		}
		default:
		{
			if (this.futuresView==null)
			{
				View tableView = parent.getLayoutInflater().inflate(R.layout.layout_futures_taxis_table, null);
				this.futuresView = new FuturesQuoteHolder(tableView, parent);
			}
			this.futuresView.bindQuote(quote, unit, pageType);
			break;
		}
		}
		
		// An open popup re-applies its state after the labels change.
		if (this.popupWindow!=null)
		{		
			this.popupWindow.update();
		}
	}
	
	public void hidePanel()
	{
		if (this.rootView!=null)
		{
			// The container is captured before the field is cleared, so the delayed runnable still
			// receives it.
			ViewGroup container = this.container;			
			if (this.dialog!=null)
			{
				this.dialog.cancel();
				this.dialog = null;
			}
			if (this.popupWindow!=null)
			{
				this.popupWindow.dismiss();
				this.popupWindow = null;
			}
			// Dismissal finishes 200 ms later through DismissRunnable; lastDismissTime records
			// when the hide was requested.
			this.handler.postDelayed(new DismissRunnable(this, container), 200);			
			this.lastDismissTime = System.currentTimeMillis();			
			this.container = null;
		}
		
		// The container is cleared even when there is no root view.
		this.container = null;
	}
	
	public View getCurrentView()
	{
		LinearLayout layout = new LinearLayout(this.activity);
		View tableView = null;
		View headView = null;
		switch (this.type)
		{
		case 0:
		{
			if (this.stockView==null)
			{
				tableView = this.activity.getLayoutInflater().inflate(R.layout.layout_stock_taxis_table, null);
				this.stockView = new StockTaxisHolder(tableView, this.activity);
			}
			headView = this.stockView.getHeadView();
			break;
		}		
		case 2:
		{			
			if (this.forexView==null)
			{
				tableView = this.activity.getLayoutInflater().inflate(R.layout.layout_forex_taxis_table, null);
				this.forexView = new ForexHeaderView(tableView, this.activity);
			}
			headView = this.forexView.getHeadView();
			break;
		}
		case 3:
		{
			if(this.indexView == null)
			{
				tableView = this.activity.getLayoutInflater().inflate(R.layout.layout_index_taxis_table, null);
				this.indexView = new IndexQuoteHolder(tableView, this.activity);
			}
			headView = this.indexView.getHeadView();
			break;
		}
		case 4:
		{
			if(this.optionsView == null)
			{
				this.optionsView = new OptionsTaxisHolder(this.activity);
			}
			headView = this.optionsView.getHeadView();
			break;
		}
		default:
		{
			if (this.futuresView==null)
			{
				tableView = this.activity.getLayoutInflater().inflate(R.layout.layout_futures_taxis_table, null);
				this.futuresView = new FuturesQuoteHolder(tableView, this.activity);
			}
			headView = this.futuresView.getHeadView();
			break;
		}
		}
		// Returns the head view of the holder for the stored type; the tableView inflated here
		// serves only to build a missing holder.
		return headView;
	}
}
