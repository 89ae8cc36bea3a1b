/*
 * Draws a row of page indicators for a ScrollViewGroup, one ImageView per page, with the current
 * page in the focused image. bindScrollView must be called after the group has its children, since
 * it fixes the page count at that moment.
 */
package com.lorsaren;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsaren.donghaiqihuo.R;

/**
 * 新手引导界面的页面指示器，显示当前页面的进度条图片
 * 
 */
public class PageControlView extends LinearLayout {
	private int pageCount;
	private Context context;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Rebuilds every indicator on each call: with pageCount 4 and currentPage 2, the third image
	 * is focused. Before binding, pageCount is 0 and nothing is drawn; an index outside 0 to
	 * pageCount-1 focuses none.
	 */
	public final void setCurrentPage(int currentPage) {
		removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(context);
			if (currentPage == i) {
				imageView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setImageResource(R.drawable.page_indicator);
			}
			addView(imageView);
		}

	}

	/**
	 * 绑定界面移动监听事件
	 * @param scrollView
	 *            ScrollViewGroup
	 */
	public final void bindScrollView(ScrollViewGroup scrollView) {
		// Pages added after binding are not counted.
		this.pageCount = scrollView.getChildCount();// 图片的个数
		this.setCurrentPage(scrollView.getCurrentPage());// 设置当前页面的进度条图片

		scrollView.setPageChangeListener(new PageChangeListener() {

			public void OnViewChange(int page) {// 黏贴式滚动到哪个页面
				setCurrentPage(page);// 设置当前页面的进度条图片
			}

			public void OnPageTakeOut() {// 当滚动到最后一个页面然后继续拖出的时候触发

			}
		});
	}

}
