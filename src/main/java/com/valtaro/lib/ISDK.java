/*
 * Base platform SDK adapter whose methods are mostly no-ops, for subclasses to override per
 * platform. SDKManager creates one by reflection and forwards lifecycle, login, pay and
 * user-center calls to it. Only exit and submitExtendData do work by default: both report results
 * back through SDKManager's static callbacks.
 */
package com.valtaro.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class ISDK {
	// 用户id
	protected String uid = "";
	
	// 在该平台上的会话id
	protected String sessionId = "";
	
	// 昵称
	protected String nickname = "登录成功";
	
	// 初始化
	public void init() {
		
	}

	// 登录
	public void login() {
		
	}
	
	// 注销
	public void logout() {
		
	}
	
	//切换账号
	public void resume() {
		
	}

	//显示浮窗
	public void showToolBar() {
	}

	//隐藏浮窗
	public void hideToolBar() {
	}

	// 显示用户界面
	public void showUserCenter() {
		
	}
	
	// 用户扩展接口上传
	public void doAction(String data) {
		
	}

	// 获取用户id
	public String getUid() {
		return uid;
	}

	// 获取在平台上的会话id
	public String getSessionId() {
		return sessionId;
	}

	// 获取昵称
	public String getNickname() {
		return nickname;
	}

	// 打开退出提示框
	public void exit() {
		// Builds a dialog on SDKManager.activity, so SDKManager.init must have run and this must
		// be called on the UI thread, as SDKManager.logout does.
		AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.activity);
		builder.setTitle("提示");
		builder.setMessage("确认要退出游戏？");
		builder.setCancelable(false);
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Confirming reports loginFinish with code 0 to the native side; the dialog cannot
				// be dismissed by touching outside it.
				SDKManager.loginFinish(0);
			}
		});
		// Cancel only closes the dialog; nothing is reported.
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	// 结束
	public void onDestroy() {
		
	}
	
	//购买
	public void pay(String custuid, String custserverid, double custamount) {
		
	}

	//检查订单
	public void check(String orderid) {
		
	}
	
	//提交扩展数据
	public void submitExtendData() {
		// By default, submitting extend data immediately reports a successful order to the native
		// side.
		SDKManager.orderFinish(SDKManager.PAY_SUCCESS);
	}
	
	// 恢复
	public void onResume() {
		
	}
	
	//暂停
	public void onPause() {

	}

	//停止
	public void onStop() {

	}

	//activity回调
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
