package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh widget's list (com.handmark.pulltorefresh.library.MyListView):
 * the ListView that PullToRefreshListView wraps; its one header view is the pull indicator.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}
}
