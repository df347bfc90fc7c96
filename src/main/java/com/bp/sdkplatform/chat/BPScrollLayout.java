/*
 * Lays its children side by side, each as wide as the layout, and pages between them by scrolling.
 * onInterceptTouchEvent claims a gesture once horizontal movement passes the touch slop, and
 * onTouchEvent then scrolls with the finger between the first and last page. On release, velocity
 * or the half-page rule picks a page for snapToScreen, and the Scroller animates that move through
 * computeScroll. mCurScreen, the current page, is shared by measuring, snapping and the listener.
 */
package com.bp.sdkplatform.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器（表情面板）：子视图一页一个，滑动超过半屏或快速滑动时翻页，松手后自动对齐到整页。
 */
public class BPScrollLayout extends ViewGroup {

	/** 翻页需要的最小滑动速度 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page scrolled to; onMeasure realigns to it, and the listener hears when it
	 * changes.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging = false;
	private OnScreenChangeListener onScreenChangeListener;

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public BPScrollLayout(Context context) {
		this(context, null);
	}

	public BPScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.onScreenChangeListener = listener;
	}

	public int getCurrentScreenIndex() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child gets the parent's own width spec, so pages match the container width; the
			// height is the tallest child's, limited by the parent spec.
			child.measure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
		// Re-scrolls to the current page so that a size change keeps it aligned; for example, page
		// 1 at width 480 sits at scrollX 480.
		scrollTo(mCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Gone children take no slot, so visible page i starts at i times the width.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	/** 滑到指定页 */
	public void snapToScreen(int whichScreen) {
		// Clamped so that out-of-range requests stop at the first or last page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms: moving from scrollX 100 to page 1 at width 480
		// covers 380 px over 760 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// The listener fires only when the page actually changes, and it fires as the animation
		// starts rather than when it ends.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChange(mCurScreen);
			}
		}
	}

	/** 按当前偏移（过半屏）对齐到最近的一页 */
	private void snapToDestination() {
		int width = getWidth();
		// Adding half a width rounds to the nearest page. At width 480, scrollX 250 gives 490/480
		// = 1, and scrollX 230 gives 470/480 = 0.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the scroller's position and schedules the next frame until the
			// animation is done.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands mid-animation is taken at once, so a child never sees a tap while
			// pages are moving.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance is compared. Once it passes the slop, returning true hands
			// the rest of the gesture to onTouchEvent.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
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
			// A finger moving left gives a positive delta, which scrolls toward the next page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不超出首页和末页
			int max = (getChildCount() - 1) * getWidth();
			// With 3 pages at width 480, scrollX stays between 0 and 960.
			scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second. A rightward fling above 600 goes back a page, a
			// leftward one below -600 goes forward, and anything slower snaps to the nearest page.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
