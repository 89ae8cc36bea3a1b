/*
 * Three-dot page indicator. setPage highlights one of three ImageViews found in the parent view
 * and sets the other two to normal, starting on page 0.
 */
package com.lorsaren.market.update;

import android.view.View;
import android.widget.ImageView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public final class PageIndicatorView extends BasePanel {

	private int currentPage = 0;
	private ImageView pageDot1 = null;
	private ImageView pageDot2 = null;
	private ImageView pageDot3 = null;

	public PageIndicatorView(View parentView, ActivityInterface activity) {
		super(parentView, activity);
		pageDot1 = (ImageView) parentView
				.findViewById(R.id.trend_kline_change_page_p1);
		pageDot2 = (ImageView) parentView
				.findViewById(R.id.trend_kline_change_page_p2);
		pageDot3 = (ImageView) parentView
				.findViewById(R.id.trend_kline_change_page_p3);
		setPage(0);
	}

	public final void setPage(int page) {
		// Out-of-range pages wrap to the other end rather than by modulo: 3 or 5 becomes 0, and -1
		// or -4 becomes 2. Callers can therefore step with page+1 or page-1 past either end.
		if (page > 2) page = 0;
		else if (page < 0) page = 2;
		this.currentPage = page;
		switch (currentPage) {
		case 1:
			pageDot1.setImageResource(R.drawable.icon_page_normal);
			pageDot2.setImageResource(R.drawable.icon_page_press);
			pageDot3.setImageResource(R.drawable.icon_page_normal);
			break;
		case 2:
			pageDot1.setImageResource(R.drawable.icon_page_normal);
			pageDot2.setImageResource(R.drawable.icon_page_normal);
			pageDot3.setImageResource(R.drawable.icon_page_press);
			break;
		default:
			pageDot1.setImageResource(R.drawable.icon_page_press);
			pageDot2.setImageResource(R.drawable.icon_page_normal);
			pageDot3.setImageResource(R.drawable.icon_page_normal);
		}
	}
}
