/*
 * Hosts platform screens in one ViewFlipper created on each launch and hands it to BPViewHelper.
 * The helper picks the first screen from the intent's id, default view_platform, and also handles
 * back navigation.
 */
package com.bp.sdkplatform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ViewFlipper;

import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.view.BPViewHelper;

/**
 * 平台界面的宿主：内容只有一个ViewFlipper，由BPViewHelper按intent中的"id"显示对应界面，
 * 返回键回到上一个界面，只剩一个界面时关闭本Activity。
 */
public class BPPlatformActivity extends Activity {

	/**
	 * Static so other code can reach it through getViewFlipper; each onCreate replaces it with the
	 * newest instance.
	 */
	private static ViewFlipper mViewFlipper;

	public static ViewFlipper getViewFlipper() {
		return mViewFlipper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BPPlatformEntry.getInstance().initScreenOrientation(this);
		mViewFlipper = new ViewFlipper(this);
		setContentView(mViewFlipper);
		// 每次打开都使用自己的flipper并清空上次的页面栈
		BPViewHelper.viewFlipper = mViewFlipper;
		BPViewHelper.isOutSNS = true;
		BPViewHelper.cleanUp();
		// Runs only after the helper has been pointed at this flipper and cleared, so the screen
		// shown here starts a fresh stack.
		BPViewHelper.showNext(getIntent().getIntExtra("id", BPViewHelper.view_platform), this);
	}

	/** 返回键：回到上一个界面，只剩一个界面时关闭 */
	@Override
	public void onBackPressed() {
		BPViewHelper.showPrevious(this);
	}
}
