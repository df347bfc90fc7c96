/*
 * BPPayActivity.finishPay calls callback once, just before the pay screen closes.
 */
package com.bp.sdkplatform.callPackBeans;

/**
 * 充值结果回调：0 已支付，1 未支付。
 */
public interface BPRechargeCallBack {

	void callback(int code);
}
