package com.bp.sdkplatform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.payplatform.BPOrderInfo;
import com.bp.sdkplatform.util.BPCallBackUtil;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.Log;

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
		mOrderInfo = (BPOrderInfo) getIntent().getSerializableExtra(BPConstant.BP_KEY_ORDER_INFO);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(30, 30, 30, 30);
		TextView title = new TextView(this);
		title.setText("充值");
		title.setTextSize(22);
		title.setTextColor(Color.BLACK);
		layout.addView(title);
		TextView product = new TextView(this);
		product.setText("商品：" + mOrderInfo.getProductName());
		product.setTextColor(Color.BLACK);
		layout.addView(product);
		TextView amount = new TextView(this);
		amount.setText("金额：" + mOrderInfo.getAmount() + "元");
		amount.setTextColor(Color.BLACK);
		layout.addView(amount);
		mPayButton = new Button(this);
		mPayButton.setText("立即支付");
		mPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayButton.setEnabled(false);
				mPayButton.setText("正在支付...");
				pay();
			}
		});
		layout.addView(mPayButton);
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout);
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
					params.put("orderId", "" + mOrderInfo.getOrderId());
					params.put("productName", "" + mOrderInfo.getProductName());
					params.put("amount", "" + mOrderInfo.getAmount());
					String result = BPChatHelper.sendMsgToServer(BPConstant.BP_PATH_PAY, params);
					mHandler.obtainMessage(1, result).sendToTarget();
				} catch (Exception e) {
					Log.e("BPPayActivity", "pay failed: " + e);
					mHandler.obtainMessage(1, null).sendToTarget();
				}
			}
		}).start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int code = 1;
			String tip = "支付未完成";
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if (json.optInt("result") == 1) {
					code = 0;
					tip = "支付成功";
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
