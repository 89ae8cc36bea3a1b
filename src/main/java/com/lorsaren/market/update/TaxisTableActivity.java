/*
 * Shows the shared order panel's current view in a screen with a title and a cancel bar, and
 * reacts to message codes from the market layer. onCreate takes the panel's view, caps its height
 * at half the screen, adds it to the content layout and sizes the root to fit. onDestroy detaches
 * that view again so it can be added elsewhere, since an Android view can have only one parent.
 * handleMessage runs the base handling first, then shows dialogs or notices, or sends an order
 * request, depending on the code.
 */
package com.lorsaren.market.update;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quarinex.settings.DialogHelper;
import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;
import com.lorsaren.market.JMarketView;

public class TaxisTableActivity extends ActivityInterface {

	private TaxisPanelHolder taxisPanel = null;
	private ViewGroup contentLayout = null;
	
	@Override
	public final void handleMessage(int code) {
		super.handleMessage(code);
		switch (code) {
		case 80:
			{
				// Codes 80, 81 and 34848 act only when the base class reports them unhandled; code
				// 89 sends the order request unconditionally.
				if (!isHandled(code))
				{
					DialogHelper.showEventDialog(this);
				}
			}
			break;
		case 81:
			{
				if (!isHandled(code))
				{
					JMarketView.instance.showNoticeOnce(this, code);
				}
			}
			break;
		case 89:
			{
				JMarketView.instance.sendOrderRequest();
			}
			break;
		case 34848:
			{
				if (!isHandled(code))
				{
					// The session is flagged as having lost its connection before the reconnect
					// dialog appears.
					JMarketView.instance.session.connectionLost = true;
					DialogHelper.showReconnect(this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TaxisTableActivity", "onCreate()");
		setContentView(R.layout.layout_taxis_table);
		this.taxisPanel = JMarketView.instance.getOrderPanel();
		ViewGroup content = (ViewGroup)this.taxisPanel.getCurrentView();
		this.contentLayout = (ViewGroup)this.findViewById(R.id.taxis_table_content_layout);
		View title = this.findViewById(R.id.taxis_table_title);
		RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.taxis_table_layout_root);
		View cancelLayout = this.findViewById(R.id.taxis_table_cancel_layout);
		View cancelButton = this.findViewById(R.id.taxis_table_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		//设置圆角
		float cornerRadius = 7;
		// RoundRectShape takes radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, so only the bottom corners are rounded, by 7 pixels.
		float[] radiusArr = new float[]{
				0, 0,
				0, 0,
				cornerRadius, cornerRadius,
				cornerRadius, cornerRadius,
		};
		RoundRectShape roundRect = new RoundRectShape(radiusArr, null, null);
		ShapeDrawable roundRectDrawable = new ShapeDrawable(roundRect);
		roundRectDrawable.getPaint().setColor(0xff999999);
		roundRectDrawable.getPaint().setStyle(Paint.Style.FILL);
		cancelLayout.setBackgroundDrawable(roundRectDrawable);
		
		//获取三个部件的高度
		this.measureView(cancelLayout);
		this.measureView(title);
		this.measureView(content);
		//获取合适的高度
		this.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// Content height is capped at half the screen: on a 1920-pixel screen, a 1200-pixel table
		// gets 960, and a 600-pixel table keeps 600.
		int maxHeight = screenHeight / 2;
		int dataHeight = content.getMeasuredHeight();
		maxHeight = dataHeight > maxHeight ? maxHeight : dataHeight;
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, maxHeight));
		this.contentLayout.addView(content);

		//设置根部件的高度
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// Root height is the capped content height plus the title, the cancel button and a fixed
		// 25 pixels.
		params.height = maxHeight + title.getMeasuredHeight() + cancelButton.getMeasuredHeight() + 25;
		layout.setLayoutParams(params);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.contentLayout.removeAllViews();
		Log.d("TaxisTableActivity", "onDestroy()");
	}
}
