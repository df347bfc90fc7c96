/*
 * Shows an order passed in the intent, submits it to the pay gateway on a background thread, and
 * reports the outcome to the recharge callback before closing. A button click disables the button
 * and calls pay. The worker thread posts the raw reply, or null on error, to mHandler on the main
 * thread. handleMessage turns that into a code and a toast and calls finishPay, which the back key
 * also reaches with code 1, so every path leaves through one guarded exit.
 */
package com.bp.sdkplatform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.payplatform.BPOrderInfo;
import com.bp.sdkplatform.util.BPCallBackUtil;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.MResource;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 充值界面：显示商品与金额，点击支付向支付网关提交订单；结果（0 成功，1 未成功）交给充值回调后关闭，返回键也报 1
 */
@SuppressLint("HandlerLeak")
public class BPPayActivity extends Activity {

	private BPOrderInfo mOrderInfo;
	private Button mPayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BPPlatformEntry.getInstance().initScreenOrientation(this);
		// The order must be present in the intent, because its name and amount are read below
		// without a null check.
		mOrderInfo = (BPOrderInfo) getIntent().getSerializableExtra(BPConstant.BP_KEY_ORDER_INFO);

		setContentView(MResource.findLayout(this, "bp_pay_view"));
		TextView title = (TextView) findViewById(MResource.findViewId(this, "common_title"));
		title.setText(getString(MResource.findString(this, "bp_pay_title")));
		// 返回键报未支付，标题栏不放返回按钮
		findViewById(MResource.findViewId(this, "common_left_textview")).setVisibility(View.GONE);
		TextView product = (TextView) findViewById(MResource.findViewId(this, "bp_pay_product"));
		product.setText(getString(MResource.findString(this, "bp_pay_product"), mOrderInfo.getProductName()));
		TextView amount = (TextView) findViewById(MResource.findViewId(this, "bp_pay_amount"));
		amount.setText(getString(MResource.findString(this, "bp_pay_amount"), mOrderInfo.getAmount()));
		mPayButton = (Button) findViewById(MResource.findViewId(this, "bp_pay_button"));
		mPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button before the thread starts keeps a second tap from submitting
				// the same order again.
				mPayButton.setEnabled(false);
				mPayButton.setText(MResource.findString(BPPayActivity.this, "bp_pay_paying"));
				pay();
			}
		});
	}

	/**
	 * 在线程中向支付网关提交订单
	 */
	private void pay() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "pay");
					params.put("operation", "createOrder");
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("token", BPUserInfo.getInstance().getToken());
					// Prefixing with an empty string turns numbers into text and a missing value
					// into the text "null".
					params.put("orderId", "" + mOrderInfo.getOrderId());
					params.put("productName", "" + mOrderInfo.getProductName());
					params.put("amount", "" + mOrderInfo.getAmount());
					String result = BPChatHelper.sendMsgToServer(BPConstant.BP_PATH_PAY, params);
					mHandler.obtainMessage(1, result).sendToTarget();
				} catch (Exception e) {
					Log.e("BPPayActivity", "pay failed: " + e);
					// A null payload makes the JSON parse in handleMessage throw, so a failed
					// request ends on the default code 1 path.
					mHandler.obtainMessage(1, null).sendToTarget();
				}
			}
		}).start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The defaults are the failure outcome, and only a reply whose result field is 1
			// switches to code 0. For example, a reply with result 0 and a msg field shows that
			// msg and reports 1, and an unparsable reply keeps both defaults.
			int code = 1;
			String tip = getString(MResource.findString(BPPayActivity.this, "bp_pay_unfinished"));
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if (json.optInt("result") == 1) {
					code = 0;
					tip = getString(MResource.findString(BPPayActivity.this, "bp_pay_success"));
				} else {
					tip = json.optString("msg", tip);
				}
			} catch (Exception e) {
				Log.e("BPPayActivity", "bad pay result: " + msg.obj);
			}
			Toast.makeText(BPPayActivity.this, tip, Toast.LENGTH_SHORT).show();
			finishPay(code);
		}
	};

	/**
	 * 回调充值结果并关闭界面（只报一次）
	 * @param code 0 支付成功，1 未成功
	 */
	private void finishPay(int code) {
		// isFinishing blocks a second report. If back is pressed first, a later gateway reply
		// finds the activity already finishing, so it neither calls back nor finishes again.
		if (!isFinishing()) {
			BPCallBackUtil.getInstance().getRechargeCallBack().callback(code);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finishPay(1);
	}
}
