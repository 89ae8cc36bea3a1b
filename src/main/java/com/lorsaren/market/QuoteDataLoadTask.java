package com.lorsaren.market;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.lorsaren.donghaiqihuo.R;

/**
 * Waits in the background until page.dataLoaded is set or about ten seconds have passed, then
 * swaps the loading view for the F10 text or a notice.
 */
final class QuoteDataLoadTask extends AsyncTask
{
	  private JQuoteF10 page;
	  
	    QuoteDataLoadTask(JQuoteF10 page)
	    {
	      this.page = page;
	    }

	    /**
	     * Each poll sleeps 500 ms, so the single retry comes about 5 s in; an interrupt only
	     * shortens one wait.
	     */
	    protected final Object doInBackground(Object[] params)
	    {
	      int i = 0;
	      // Poll until the data has arrived, at most 20 times; after the tenth poll the request is
	      // sent again.
	      for (;!this.page.dataLoaded && i < 20;i++)
	      {
	        if (i == 10)
	        	JQuoteF10.retryRequest(this.page);
	        try
	        {
	          Thread.sleep(500L);
	        }
	        catch (InterruptedException e)
	        {
	        }
	      }
	      return null;
	    }

	    protected final void onPostExecute(Object result)
	    {
	    	String header = this.page.quote != null ? this.page.quote.getHeader() : "";
	      	this.page.progressBar.setVisibility(View.GONE);
	      	this.page.scrollView.setVisibility(View.VISIBLE);
	      	// Non-empty text hides the notice and is shown left-aligned; empty text shows the
	      	// notice icon and message instead.
	      	if (!header.equals(""))
	      	{
	      		page.contentLayout.setVisibility(View.GONE);
	    		page.scrollView.setVisibility(View.VISIBLE);
	    		page.contentView.setText(header);
	    		page.contentView.setGravity(Gravity.LEFT);
	      	}
	      	else
	      	{
	      		page.infoImage.setBackgroundResource(R.drawable.icon_notice);
	      		page.loadingView.setText("抱歉，暂无资料");
	      		page.progressBar.setVisibility(View.GONE);
	      	}
	    	super.onPostExecute(result);
	    }
}
