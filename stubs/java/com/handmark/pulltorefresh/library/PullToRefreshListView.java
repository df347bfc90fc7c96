package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh list (com.handmark.pulltorefresh.library.PullToRefreshListView),
 * inflatable from XML. Its refreshable view is a MyListView whose only header view is the pull
 * indicator, so adapter rows sit at list positions one higher than their index.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		MyListView list = new MyListView(context);
		// 指示条不可点，点击只落在数据行上
		list.addHeaderView(mHeader, null, false);
		return list;
	}
}
