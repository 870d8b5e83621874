/*
 * Lays out its children side by side, each as wide as the layout, and shows one child by scrolling
 * the whole layout horizontally. onInterceptTouchEvent claims a touch once a move passes the touch
 * slop or while a snap is still running. onTouchEvent then follows the finger with scrollBy, and
 * on release it picks the target screen from the fling speed or from the scroll position.
 * snapToScreen records mCurScreen, starts the Scroller and notifies the listener, and
 * computeScroll steps the scroll each frame until the Scroller finishes.
 */
package com.bridavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each (the main menu and the custom dashboard). A drag
 * moves the pages; on release they snap to the nearest screen, or to the next one after a fast
 * fling. The listener hears the screen each snap ends on.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnScrollToScreenListener {
		void doAction(int whichScreen);
	}

	/**
	 * In pixels per second, which is the unit set by computeCurrentVelocity(1000). A release
	 * faster than this moves exactly one page, whatever the position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean isDragging;
	private OnScrollToScreenListener mOnScrollToScreenListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollToScreen(OnScrollToScreenListener listener) {
		mOnScrollToScreenListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets the layout's own specs, so every page is measured as large as the
		// layout.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i covers x from i*width to (i+1)*width. With a width of 480, page 2 covers 960
			// to 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// If children were removed, this pulls the saved screen back to the last page so the
		// scroll below stays in range.
		if (mCurScreen >= getChildCount()) {
			mCurScreen = Math.max(0, getChildCount() - 1);
		}
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * Scrolls to a screen, clamped to the pages there are, and tells the listener.
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance, in milliseconds: a 240 px snap takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		mCurScreen = whichScreen;
		// invalidate leads to a redraw, and the redraw calls computeScroll, which moves the
		// animation forward.
		invalidate();
		if (mOnScrollToScreenListener != null) {
			// The listener is called as the animation starts, before the pages have moved.
			mOnScrollToScreenListener.doAction(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch during a running snap is claimed at once, so the finger can stop the pages.
			isDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				isDragging = true;
			}
			break;
		default:
			isDragging = false;
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// This value is positive when the finger moves left, which scrolls toward the next
			// page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means a rightward fling, which goes back one page unless the
			// first page is already shown.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				int width = getWidth();
				// This rounds to the nearest page. With a width of 480 and scrollX 700,
				// (700+240)/480 gives 1.
				snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			isDragging = false;
			break;
		}
		return true;
	}
}
