/*
 * Draws a vertical picker and moves it by touch. Touches go to a GestureDetector: a drag calls
 * doScroll directly, while a fling starts the Scroller, and computeScroll feeds its progress into
 * doScroll on each frame. doScroll keeps scrollOffset within one item of rest by changing
 * currentItem each time a full item height is passed. justify ends every gesture with a short
 * scroll that lands on an item. The scrolling flag brackets each gesture, so scroll listeners hear
 * one start and one finish.
 */
package com.lorsaren.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows five items around the current one, which sits in the middle
 * band. It is dragged or flung by touch and always comes to rest on an item. Change listeners
 * hear every change of the current item, scroll listeners the start and the end of a scroll.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 300;

	private ArrayWheelAdapter adapter;
	private int currentItem = 0;
	/** Pixels the items are moved from their rest position (positive: moved down). */
	private int scrollOffset = 0;
	/**
	 * True from the first drag or fling until finishScrolling; computeScroll does nothing while it
	 * is false.
	 */
	private boolean scrolling = false;
	/**
	 * Scroller Y already applied, so computeScroll passes on only the difference. It is set to 0
	 * before each fling or snap because both start the scroller at 0.
	 */
	private int lastScrollY = 0;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * density);
		textPaint.setColor(0xFF808080);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(20 * density);
		currentPaint.setColor(0xFF000000);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x3300A0FF);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling or snap, so the finger takes over the wheel.
				if (scrolling) {
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous position minus the current one, so negating it makes a
				// downward drag positive, matching scrollOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// A fling may travel at most one full list height either way; doScroll stops it
				// sooner at either end.
				int reach = getItemHeight() * Math.max(1, getItemsCount());
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -reach, reach);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		setFocusable(true);
	}

	public void setAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		// currentItem is clamped directly, without telling the change listeners.
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public ArrayWheelAdapter getAdapter() {
		return adapter;
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Makes index the current item (clamped to the items) and tells the change listeners. */
	public void setCurrentItem(int index) {
		// An empty wheel ignores the call and does not redraw, and listeners hear only a real
		// change. Example: index 7 with 5 items becomes 4.
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		}
		if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int getItemHeight() {
		Paint.FontMetrics fm = currentPaint.getFontMetrics();
		// An item is 1.8 times the line height of the bold paint, so all spacing follows the text
		// size set in the constructor.
		return (int) ((fm.descent - fm.ascent) * 1.8F);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fits maxLength+2 wide characters, at least 6, and height fits exactly five items;
		// both are still limited by the measure specs.
		int maxLength = adapter == null ? 4 : Math.max(4, adapter.getMaximumLength());
		int wantedWidth = (int) (currentPaint.measureText("字") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int wantedHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		float centreY = height / 2.0F;
		canvas.drawColor(0xFFF4F4F4);
		canvas.drawRect(0, centreY - itemHeight / 2.0F, width, centreY + itemHeight / 2.0F, bandPaint);
		int count = getItemsCount();
		// half is 3, so seven slots are drawn: the five visible ones and one beyond each edge,
		// which slides into view while scrollOffset is not zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centreY + k * itemHeight + scrollOffset;
			// The bold paint marks the current item only while it is less than half an item away
			// from the middle.
			Paint paint = (k == 0 && Math.abs(scrollOffset) < itemHeight / 2) ? currentPaint : textPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting the mean of ascent and descent centres the text vertically on y.
			canvas.drawText(text, width / 2.0F, y - (fm.ascent + fm.descent) / 2.0F, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (getParent() != null) {
			// Stops a scrolling parent from taking the drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// A plain drag ends here with a snap. After a fling the scroller is still running, and
		// computeScroll snaps once it stops.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Moves the items by delta px, switching the current item for every full item passed. */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		if (itemHeight <= 0) {
			return;
		}
		scrollOffset += delta;
		// Integer division truncates toward zero, so only whole items passed count, in either
		// direction. Example: item height 60, current 3, offset 0 and delta 130 give passed 2,
		// current 1 and a remaining offset of 10.
		int passed = scrollOffset / itemHeight;
		int target = currentItem - passed;
		int count = getItemsCount();
		// Past the first item, the offset is capped at half an item beyond it and the fling is
		// stopped. Example: current 1 and offset 200 give target 0 and an offset of min(200, 90) -
		// 60 = 30, which justify then brings back to 0.
		if (target < 0) {
			passed = currentItem;
			target = 0;
			scrollOffset = Math.min(scrollOffset, passed * itemHeight + itemHeight / 2);
			scroller.forceFinished(true);
		} else if (target >= count) {
			// Mirror case for the last item: the offset is capped at half an item above it.
			passed = currentItem - (count - 1);
			target = count - 1;
			scrollOffset = Math.max(scrollOffset, passed * itemHeight - itemHeight / 2);
			scroller.forceFinished(true);
		}
		if (target != currentItem) {
			setCurrentItem(target);
		}
		scrollOffset -= passed * itemHeight;
		invalidate();
	}

	/** Brings the nearest item to the middle band. */
	private void justify() {
		int itemHeight = getItemHeight();
		int delta = -scrollOffset;
		// Past half an item, the wheel snaps on to the next item instead of back, unless it is
		// already at that end. Example: item height 60, offset 40, current 3 give delta 20; the
		// offset reaches 60, so doScroll moves to item 2 and leaves 0.
		if (scrollOffset > itemHeight / 2 && currentItem > 0) {
			delta = itemHeight - scrollOffset;
		} else if (scrollOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
			delta = -itemHeight - scrollOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scrolling) {
			return;
		}
		// computeScrollOffset returns false once the scroller is done, which leads to the snap or
		// finish branches below.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		} else if (scrollOffset != 0 && Math.abs(scrollOffset) > 1) {
			// A leftover offset of more than 1 px gets a snap; otherwise the offset is dropped and
			// the gesture ends.
			justify();
		} else {
			scrollOffset = 0;
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// The scrolling check means listeners hear the finish only once per gesture, even if this
		// runs again.
		scrollOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
