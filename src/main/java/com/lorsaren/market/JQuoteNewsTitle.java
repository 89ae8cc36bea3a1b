/*
 * Hosts the news list screen. onCreate wraps the layout in a NewsView, binds it to the session's
 * shared newsHandler, opens the news list, shows progress and requests a refresh; onDestroy resets
 * the handler and hides progress. handleMessage offers every message to NewsView first and acts on
 * codes 21, 80 and 81 only when NewsView returns false.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorsaren.ActivityInterface;
import com.lorsaren.ToastUtil;
import com.lorsaren.donghaiqihuo.R;

/**
 * 新闻资讯主界面
 *
 */
public class JQuoteNewsTitle extends ActivityInterface {
	com.lorsaren.market.update.NewsView newsView = null;
	private com.app.quote.NewsHandler controller = null;

	/**
	 * 处理数据更新
	 */
	@Override
	public final void handleMessage(int messageType) {
		super.handleMessage(messageType);
		// messageText is inherited; a true result means NewsView took the message, so the switch
		// is skipped.
		if (newsView.onMessage(messageType, messageText)) {
		    Log.d("JQuoteNewsTitle", "资讯在JQuoteNewsTitle类中被捕捉。");
		} else {
			switch (messageType) {
			case 21:
				// The error dialog appears only when isHandled reports false for this type.
				if (!isHandled(messageType)) { 
				    com.quarinex.settings.DialogHelper.showErrorDialog(this);
				} 
				break;
			case 80:
			    if (!isHandled(messageType)) {
                    com.quarinex.settings.DialogHelper.showEventDialog(this);
                }
			    break;
			case 81:
			    // Guarded because JMarketView.instance may be null here.
			    if (JMarketView.instance != null) JMarketView.instance.showNoticeOnce(this, messageType);
			    break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_newstitle);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_customtitle);
		// A second copy of the layout is inflated for NewsView, and the last setContentView, with
		// newsView.getView(), decides what shows.
		View view = getLayoutInflater().inflate(R.layout.layout_newstitle, null);
		setContentView(view);
		newsView = new com.lorsaren.market.update.NewsView(view, this);
		newsView.setListType(3841);
		newsView.resetState();
		setContentView(newsView.getView());

		// The shared newsHandler is bound to this view here and reset again in onDestroy.
		this.controller = JMarketView.instance.quoteModel.newsHandler;
		controller.setView(newsView);
		controller.reset();
		
		com.lorsaren.market.update.NewsView.setDefaultColor(28928);
		JMarketView.instance.quoteModel.openNewsList();
		
		Button titleReturn = (Button) findViewById(R.id.btnTitleReturn);
		titleReturn.setOnClickListener(new NewsReturnClickListener(this));
		ImageButton titleRefresh = (ImageButton) findViewById(R.id.btnTitleRefresh);
		titleRefresh.setOnClickListener(new NewsRefreshClickListener(this));
		titleReturn.setVisibility(View.VISIBLE);
		titleRefresh.setVisibility(View.VISIBLE);
		
		Button titleNameButton = (Button) findViewById(R.id.btnCustomTitleName);
		newsView.setActionButton(titleNameButton);
		newsView.setTitle("新闻资讯");
		
		ToastUtil.send(SHOW_PROGRESS);
		com.app.quote.NewsHandler.requestRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.controller.reset();
		ToastUtil.send(HIDE_PROGRESS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the default handling only while canRefresh() returns false. At other times,
		// and for every other key, false is returned without calling super.
		return KeyEvent.KEYCODE_BACK == keyCode && !newsView.canRefresh() ? super.onKeyDown(keyCode, event) : false;
	}
}
