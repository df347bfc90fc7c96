/*
 * Holds one page-stack entry as two plain public integers.
 */
package com.bp.sdkplatform.view;

/**
 * BPViewHelper页面栈中的一项：id为在ViewFlipper中的索引，viewId为界面编号。
 */
public class ViewItem {
	public int id;
	public int viewId;
}
