/*
 * Fills a futures quote panel: the constructor looks up twelve labels and the head layout once,
 * and bindQuote writes one BlockItem into them on every update. bindQuote first forwards the quote
 * to the listener. It then formats the average, reference, open, high and low prices against one
 * reference price, and shows volumes with zero mapped to " -". Last, it derives the bid/ask ratio
 * and difference from the order-book levels. Every label except the total-volume one goes through
 * formatText before setText.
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

/**
 * 期货行情显示视图持有者
 */

public final class FuturesQuoteHolder extends BaseQuoteView
{
	private TextView appointText = null;  
	private TextView averagePriceText = null;
	private TextView totalHandText = null;   
	private TextView openQuotationText = null; 
	private TextView reQuantityText = null; 
	private TextView outerTrayText = null; 
	private TextView poorComText = null; 
	private TextView harYesText = null; 
	private TextView nowHandText = null; 
	private TextView maxText = null; 
	private TextView minText = null;
	private TextView innerTrayText = null;
	
	public FuturesQuoteHolder(View view, ActivityInterface parent)
	{
		super(view, parent);
		this.appointText = (TextView)view.findViewById(R.id.tvfutureAppoint);
		this.averagePriceText = (TextView)view.findViewById(R.id.tvfutureAveragerPrice);
		this.totalHandText = (TextView)view.findViewById(R.id.tvfutureTotalHand);
		this.openQuotationText = (TextView)view.findViewById(R.id.tvfutureOpenQuotation);
		this.reQuantityText = (TextView)view.findViewById(R.id.tvfutureReQuantity);
		this.outerTrayText = (TextView)view.findViewById(R.id.tvfutureOuterTray);
		this.poorComText = (TextView)view.findViewById(R.id.tvfuturePoorCom);
		this.harYesText = (TextView)view.findViewById(R.id.tvfutureHarYes);
		this.nowHandText = (TextView)view.findViewById(R.id.tvfutureNowHand);
		this.maxText = (TextView)view.findViewById(R.id.tvfutureMax);
		this.minText = (TextView)view.findViewById(R.id.tvfutureMin);
		this.innerTrayText = (TextView)view.findViewById(R.id.tvfutureInnerTray);
		this.headLayout = (ViewGroup)view.findViewById(R.id.futrueHeadLayout);
		// headLayout and type are fields of the base class; this holder sets type to 1.
		this.type = 1;
	}
	
	@Override
	public void bindQuote(BlockItem quote, short unit, int pageType)
	{
		byte decimals = quote.info.decimals;
		// The reference price is prevSettle, or prevClose when prevSettle is exactly 0; every price
		// below is formatted against it.
		float prev = quote.prevSettle;
		if(prev==0.0)
		{
			prev = quote.prevClose;
		}
		// The listener is notified before any label changes, with the same quote, unit and page
		// type.
		if(this.listener!=null)
		{
			this.listener.bindQuote(quote, unit, pageType);
		}
		
		String price = StringUtil.formatPrice(quote.averagePrice, prev, decimals);
		price = this.formatText(this.averagePriceText, price);
		this.averagePriceText.setText(price);
		
		// This label shows the reference price itself, passed as both the value and the base.
		price = StringUtil.formatPrice(prev, prev, decimals);
		price = this.formatText(this.harYesText, price);
		this.harYesText.setText(price);
		//现手
		String volume = String.valueOf(quote.volume);
		
		if(volume.equals("0"))
		{
			volume=" -";
		}
		// Total volume is painted yellow on each bind and does not go through formatText.
		this.totalHandText.setTextColor(Color.YELLOW);
		this.totalHandText.setText(volume);
		//现量
		String hand=StringUtil.formatVolume(quote.currentVolume, 0, true, unit);
		if(hand.equals("0"))
		{
			hand = " -";
		}
		this.formatText(this.nowHandText, hand);
		this.nowHandText.setText(hand);
		
		price = StringUtil.formatPrice(quote.open, prev, decimals);
		price = this.formatText(this.openQuotationText, price);
		this.openQuotationText.setText(price);
		
		price = StringUtil.formatPrice(quote.high, prev, decimals);
		price = this.formatText(this.maxText, price);
		this.maxText.setText(price);
		
		price = StringUtil.formatPrice(quote.low, prev, decimals);
		price = this.formatText(this.minText, price);
		this.minText.setText(price);
		
		// The long cast truncates the float volume, so 123.7 becomes "-123". A zero volume gives
		// "-0", which is shown as " -". The outer volume below follows the same rule with "+".
		String innerTray = "-"+String.valueOf((long)quote.innerVolume);
		if(innerTray.equals("-0"))
		{
			innerTray = " -";
		}
		innerTray = formatText(this.innerTrayText, innerTray);
		this.innerTrayText.setText(innerTray);
		
		//外盘
		String outerTray = "+"+String.valueOf((long)(quote.outerVolume));
		if(outerTray.equals("+0"))
		{
			outerTray = " -";
		}
		outerTray = formatText(this.outerTrayText, outerTray);
		this.outerTrayText.setText(outerTray);
		//量比
		String ratio = "-";
		// The sign prefix is "+" above 1, a space at exactly 1 and "-" below 1. A zero ratio whose
		// text comes out as "-0.00" is shown as " -".
		if(quote.volumeRatio>1.0f)
		{
			ratio = "+";
		}
		else if(quote.volumeRatio==1.0f)
		{
			ratio =" ";
		}
		ratio +=StringUtil.formatDecimal(quote.volumeRatio,2);
		if(ratio.equals("-0.00"))
		{
			ratio =" -";
		}
		ratio = formatText(this.reQuantityText, ratio);
		this.reQuantityText.setText(ratio);
		//委比
		long bidTotal = 0;
		long askTotal = 0;
				
		if(quote.bidCount!=0)
		{
			for(int i=0; i<quote.bidCount; i++)
			{
				bidTotal += quote.bids[i].volume;
			}
			bidTotal = bidTotal / unit; // 手数转换 
		}
		
		if(quote.askCount!=0)
		{
			for(int i=0; i<quote.askCount; i++)
			{
				askTotal += quote.asks[i].volume;
			}
			askTotal = askTotal / unit; // 手数转换 
		}
		
		String val = "";
		// val is still empty here, so only the case where both totals are zero shows " -".
		if ("".equals(val) && bidTotal==0 && askTotal ==0)
		{
			val = " -";
		}
		else
		{  
			// The ratio is in percent: bid 30 and ask 10 give (30-10)/(30+10)*100 = 50.
			double sub = bidTotal - askTotal;
			double total = bidTotal + askTotal;
			if (total == 0)
			{
				val = " -";
			}
			else
			{
				val = StringUtil.formatDecimal((float)(sub / total) * 100,2);
			}
		} 

		// The first test compares two different constants and is never true, so the sign step
		// always runs. With equal totals, including both zero, val becomes " 0.00".
		if ("".equals(" -") && bidTotal==0 && askTotal ==0)
		{
			val = " -";
		}
		else
		{  
			int trend = (int)(bidTotal-askTotal);
			if (trend > 0)
			{
				val = "+" + val;
			}
			else if (trend < 0)
			{
				val = "-" + val;
			}
			else
			{
				val = " 0.00";
			}
		}
		// A formatted "-" is shown as "0.00"; the percent sign is added last.
		val = this.formatText(this.appointText, val);
		if("-".equals(val))
		{
			val="0.00";
		}
		val = val+"%";
		this.appointText.setText(val);
		
		
		//委差
		bidTotal = 0;
		askTotal = 0;
		if (quote.bidCount != 0)
		{
			for (int i = 0; i < quote.bidCount; i++)
			{
				if (quote.bids[i] != null)
				{
					bidTotal+= quote.bids[i].volume; //求买总数
				}
			}	
			bidTotal = bidTotal / unit ; // 手数转换
		}	
		if (quote.askCount != 0)
		{
			for (int i = 0; i < quote.askCount; i++)
			{
				if (quote.asks[i] != null)
				{
					askTotal+= quote.asks[i].volume; //求卖总数
				}
			}
			askTotal = askTotal / unit ; // 手数转换
		}
		// val still holds the ratio text ending in "%", so this test cannot match and the
		// magnitude of the difference is taken. Bid 5 and ask 8 lots give "3", which is signed to
		// "-3" below.
		if ("".equals(val) && bidTotal == 0 && askTotal == 0)
		{
			val = " -";
		}
		else
		{
			// magnitude only, the sign is added below
			val = Integer.toString(Math.abs((int)(bidTotal - askTotal))); 
		}
		
		if ("".equals(" -") && bidTotal==0 && askTotal ==0)
		{
			val = " -";
		}
		else
		{  
			int trend = (int)(bidTotal-askTotal);
			if(trend>0)
			{
				val = "+"+ val;
			}
			else if(trend<0)
			{
				val = "-"+ val;
			}
			else
			{
				val = " 0";
			}
		}
		val = this.formatText(this.poorComText, val);
		// A formatted "-" is shown as "0".
		if("-".equals(val))
		{
			val="0";
		}
		this.poorComText.setText(val);
	}
}
