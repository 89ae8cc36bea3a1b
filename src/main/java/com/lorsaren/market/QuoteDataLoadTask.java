package com.lorsaren.market;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.lorsaren.donghaiqihuo.R;

/**
 * Waits in the background until quote.dataLoaded is set or about ten seconds have passed, then
 * swaps the loading view for the F10 text or a notice.
 */
final class QuoteDataLoadTask extends AsyncTask
{
	  private JQuoteF10 quote;
	  
	    QuoteDataLoadTask(JQuoteF10 table)
	    {
	      this.quote = table;
	    }

	    /**
	     * Each poll sleeps 500 ms, so the single retry comes about 5 s in; an interrupt only
	     * shortens one wait.
	     */
	    protected final Object doInBackground(Object[] arrayOfObject)
	    {
	      int i = 0;
	      // Poll until the data has arrived, at most 20 times; after the tenth poll the request is
	      // sent again.
	      for (;!this.quote.dataLoaded && i < 20;i++)
	      {
	        if (i == 10)
	        	JQuoteF10.retryRequest(this.quote);
	        try
	        {
	          Thread.sleep(500L);
	        }
	        catch (InterruptedException localInterruptedException)
	        {
	        }
	      }
	      return null;
	    }

	    protected final void onPostExecute(Object paramObject)
	    {
	    	String tblList = this.quote.quote != null ? this.quote.quote.getHeader() : "";
	      	this.quote.progressBar.setVisibility(8);
	      	this.quote.scrollView.setVisibility(0);
	      	// Non-empty text hides the notice and is shown left-aligned; empty text shows the
	      	// notice icon and message instead.
	      	if (!tblList.equals(""))
	      	{
	      		quote.contentLayout.setVisibility(View.GONE);
	    		quote.scrollView.setVisibility(View.VISIBLE);
	    		quote.contentView.setText(tblList);
	    		quote.contentView.setGravity(Gravity.LEFT);
	      	}
	      	else
	      	{
	      		quote.infoImage.setBackgroundResource(R.drawable.icon_notice);
	      		quote.loadingView.setText("抱歉，暂无资料");
	      		quote.progressBar.setVisibility(View.GONE);
	      	}
	    	super.onPostExecute(paramObject);
	    }
}
