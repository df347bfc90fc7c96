/*
 * A plain ListView subclass with only the (Context, AttributeSet) constructor, which layout
 * inflation uses.
 */
package com.bp.sdkplatform.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 平台布局中使用的列表控件（在布局文件里声明）。
 */
public class BPPullListView extends ListView {

	public BPPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
