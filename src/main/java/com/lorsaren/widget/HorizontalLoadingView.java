/*
 * Draws a horizontally centered row of count indicator images, using the focused bitmap at
 * selectedIndex and the unfocused one elsewhere. After each draw it schedules
 * LoadingRefreshRunnable delay milliseconds later. count and selectedIndex are package-private.
 */
package com.lorsaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorsaren.donghaiqihuo.R;

public class HorizontalLoadingView extends View{
	
	/**
	 * 画笔
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 图片数量
	 */
	int count = 6;
	/**
	 * 闪烁时间间隔
	 */
	private int delay = 200;
	
	/**
	 * 指示点间隔
	 */
	private int spacing = 15;
	
	/**
	 * 已选中的指示图片索引
	 */
	int selectedIndex = 0;
	
	/**
	 * 指示点起始点
	 */
	private int startX = 0;
	
	private Bitmap unfocusedBitmap;
	private Bitmap focusedBitmap;
	private final Runnable refresh = new LoadingRefreshRunnable(this);
	
	public HorizontalLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		unfocusedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_indicator_unfocus);
		focusedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_indicator_focus);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		
		int width = unfocusedBitmap.getWidth();
		// Gaps fall only between images, e.g. 6 images 20 px wide with spacing 15 give 6*20 + 5*15
		// = 195, and a 300 px view then starts at (300 - 195) / 2 = 52.
		int allWidth = count * width + ((count - 1 > 0 ? count - 1 : 0) * spacing);
		startX = (getWidth() - allWidth) / 2;
		
		for (int i = 0; i < count; i++) {
			if (selectedIndex != i) {
				canvas.drawBitmap(unfocusedBitmap, startX + (spacing + unfocusedBitmap.getWidth()) * i, 0, paint);
			} else {
				canvas.drawBitmap(focusedBitmap, startX + (spacing + focusedBitmap.getWidth()) * i, 0, paint);
			}
		}
		
		// 每隔200毫秒刷新一次界面
		removeCallbacks(refresh);
		// Removing the pending refresh before posting keeps only one queued, even when onDraw runs
		// more often than the delay.
		postDelayed(refresh, delay);
	}
	
}
