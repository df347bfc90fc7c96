/*
 * Lazily created, process-wide holder for the one BPRechargeCallBack the game registers. The
 * recharge screen reads it back when it finishes, and a later set replaces the earlier callback.
 */
package com.bp.sdkplatform.util;

import com.bp.sdkplatform.callPackBeans.BPRechargeCallBack;

/**
 * 保存游戏传入的充值回调，供充值界面结束时通知。
 */
public class BPCallBackUtil {

	private static BPCallBackUtil mInstance;

	private BPRechargeCallBack mRechargeCallBack;

	public static synchronized BPCallBackUtil getInstance() {
		if (mInstance == null) {
			mInstance = new BPCallBackUtil();
		}
		return mInstance;
	}

	public BPRechargeCallBack getRechargeCallBack() {
		return mRechargeCallBack;
	}

	public void setRechargeCallBack(BPRechargeCallBack rechargeCallBack) {
		mRechargeCallBack = rechargeCallBack;
	}
}
