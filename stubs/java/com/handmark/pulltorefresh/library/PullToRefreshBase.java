package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh widget base (com.handmark.pulltorefresh.library.PullToRefreshBase),
 * pull-down only. It wraps the refreshable view and owns the pull indicator (a TextView with the
 * last-updated label) that the subclass places in that view. Touch down, a move down by more than
 * 50dp while the refreshable view is scrolled to its top, then up: onPullDownToRefresh, and the
 * indicator says so until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final TextView mHeader;
	private final T mRefreshableView;
	private final float mThreshold;
	private OnRefreshListener2<T> mListener;
	private CharSequence mLabel;
	private float mStartY;
	private boolean mPulling = false;
	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = 50 * context.getResources().getDisplayMetrics().density;
		mHeader = new TextView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showState("下拉刷新");
	}

	/** 建可刷新的视图，并把 mHeader 放进去 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * This stub takes only OnRefreshListener2, while the library also accepts the one-method
	 * OnRefreshListener.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLabel = label;
		if (!mPulling && !mRefreshing) {
			showState("下拉刷新");
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		showState("下拉刷新");
	}

	private void showState(String state) {
		mHeader.setText(mLabel == null ? state : state + "\n最后更新：" + mLabel);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				break;
			}
			// 列表没到顶时从当前位置重新算下拉距离
			if (mRefreshableView.canScrollVertically(-1)) {
				mStartY = y;
			}
			boolean pulling = y - mStartY > mThreshold;
			if (pulling != mPulling) {
				mPulling = pulling;
				showState(pulling ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPulling) {
				mPulling = false;
				mRefreshing = true;
				showState("正在刷新…");
				if (mListener != null) {
					mListener.onPullDownToRefresh(this);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				showState("下拉刷新");
			}
			break;
		}
		// Here every event still reaches the wrapped list during a pull, whereas the library
		// intercepts the gesture once a pull begins, so the list stops getting moves.
		return super.dispatchTouchEvent(ev);
	}
}
