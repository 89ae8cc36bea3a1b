/*
 * Pager that measures every child to its own size, lays them side by side and shows one page by
 * scroll offset. Interception hands a horizontal drag to onTouchEvent, which follows the finger,
 * limits overdrag and, on release, picks take-out, fling or nearest page. scrollToPage animates
 * through the Scroller and sets currentPage, which onMeasure and the release logic read.
 */
package com.lorsaren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child fills the group and is one page. A fling or a drag past half
 * a page moves to the next page; dragging past the last page "takes out" the group (the
 * guide screens end there). Two listeners are told about page changes: the page-change
 * listener (page indicator) and the scroll listener (the screen).
 */
public class ScrollViewGroup extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, matching the 1000 ms units passed to
	 * computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private float lastMotionX;
	private float downX;
	private boolean dragging;
	private int currentPage;
	private PageChangeListener pageChangeListener;
	private PageChangeListener scrollListener;

	public ScrollViewGroup(Context context) {
		this(context, null);
	}

	public ScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** The listener the page indicator uses. */
	public void setPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/** The listener the screen uses. */
	public void setScrollListener(PageChangeListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		// While an animation runs its position is kept; otherwise the scroll is realigned to the
		// page, e.g. page 2 at width 1080 goes to 2160.
		if (!scroller.isFinished()) {
			return;
		}
		scrollTo(currentPage * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each step moves to the Scroller's position and asks for another
		// frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Moves to page (clamped to the pages there are) and tells the listeners. */
	public void scrollToPage(int page) {
		int count = getChildCount();
		if (count == 0) {
			currentPage = 0;
			return;
		}
		page = Math.max(0, Math.min(page, count - 1));
		int width = getWidth();
		int dx = page * width - getScrollX();
		if (dx != 0) {
			// Duration is 2 ms per pixel, capped at 600 ms; a 180 px move takes 360 ms.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
			invalidate();
		}
		currentPage = page;
		if (pageChangeListener != null) {
			pageChangeListener.OnViewChange(page);
		}
		if (scrollListener != null) {
			scrollListener.OnViewChange(page);
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		currentPage = 0;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			downX = lastMotionX;
			// A touch that lands during an animation is taken at once, so the user can catch the
			// moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastMotionX is not updated here, so the slop is measured from the down point and the
			// first move onTouchEvent sees covers the whole distance.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		int width = getWidth();
		int count = getChildCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastMotionX - x);
			lastMotionX = x;
			int max = Math.max(0, (count - 1) * width);
			int target = getScrollX() + dx;
			// Allow a third of a page of overdrag at both ends (for the take-out gesture).
			if (target < -width / 3) {
				// At width 1080, scrollX cannot go below -360, nor more than 360 past the last
				// page.
				dx = -width / 3 - getScrollX();
			} else if (target > max + width / 3) {
				dx = max + width / 3 - getScrollX();
			}
			scrollBy(dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Take-out needs the last page and more than a sixth of a page of overdrag; with width
			// 1080 and 3 pages, scrollX must be above 2340.
			boolean pastLast = count > 0 && currentPage == count - 1
					&& getScrollX() > (count - 1) * width + width / 6;
			if (pastLast) {
				// Snaps back to the last page before the listeners hear of the take-out.
				scrollToPage(currentPage);
				if (pageChangeListener != null) {
					pageChangeListener.OnPageTakeOut();
				}
				if (scrollListener != null) {
					scrollListener.OnPageTakeOut();
				}
			} else if (velocityX > SNAP_VELOCITY && currentPage > 0 && downX < x) {
				scrollToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage < count - 1 && downX > x) {
				scrollToPage(currentPage + 1);
			} else if (width > 0) {
				// Nearest page: scrollX 600 at width 1080 gives (600 + 540) / 1080 = 1; overdrag
				// stays within a third of a page, so the result stays in range.
				scrollToPage((getScrollX() + width / 2) / width);
			}
			break;
		default:
			break;
		}
		// Always true, so the group keeps receiving the rest of the gesture.
		return true;
	}
}
