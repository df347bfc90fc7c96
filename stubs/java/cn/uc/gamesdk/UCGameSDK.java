// Stand-in for the UC game SDK (UC sign-in, float button, user center and billing). No UC server:
// init fails (-100) without a network, login opens a local session from its login dialog (closing it
// answers -600), the user center can log out (logout notice 0), pay answers unpaid unless a test's own
// setNextPayPaid(true) call says otherwise, and the pay screen closing answers -500.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static UCGameSDK sdk;

	private UCOrientation orientation;
	private UCLoginFaceType loginFaceType;
	private UCCallbackListener<String> logoutListener;
	// 当前会话id，未登录时为空串
	private String sid = "";
	private boolean floatButtonCreated;
	private boolean floatButtonShown;
	// 提交的扩展数据，按类型保存
	private final HashMap<String, JSONObject> extendData = new HashMap<String, JSONObject>();
	// 仅供测试：下一次支付是否成功
	private boolean nextPayPaid;

	public static UCGameSDK defaultSDK() {
		if (sdk == null) sdk = new UCGameSDK();
		return sdk;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		this.loginFaceType = type;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		logoutListener = listener;
	}

	public void initSDK(Context context, UCLogLevel level, boolean debugMode, GameParamInfo gpi,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		Log.d(TAG, "initSDK " + gpi + " level=" + level + " debug=" + debugMode + " orientation=" + orientation
				+ " loginUI=" + loginFaceType);
		NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (net == null || !net.isConnected()) {
			listener.callback(-100, "初始化失败");
		} else {
			listener.callback(0, "初始化成功");
		}
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		floatButtonCreated = true;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		if (!floatButtonCreated) {
			throw new IllegalStateException("悬浮按钮未创建");
		}
		floatButtonShown = visible;
		Log.d(TAG, "showFloatButton (" + x + ", " + y + ") " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonCreated = false;
		floatButtonShown = false;
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		// 登录窗口：登录开启新会话，关闭窗口答 -600
		new AlertDialog.Builder(activity)
				.setTitle("UC登录")
				.setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> {
					sid = UUID.randomUUID().toString().replace("-", "");
					Log.d(TAG, "login sid=" + sid);
					listener.callback(0, "登录成功");
				})
				.setNegativeButton("关闭", (dialog, which) -> listener.callback(-600, "退出登录界面"))
				.show();
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		checkListener(logoutListener);
		boolean wasLoggedIn = sid.length() > 0;
		// 先清除会话，再通知监听器
		sid = "";
		if (wasLoggedIn) {
			logoutListener.callback(0, "退出成功");
		}
	}

	public void enterUserCenter(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		// 用户中心：可注销账号（发出注销通知）
		new AlertDialog.Builder(activity)
				.setTitle("UC用户中心")
				.setMessage("会话：" + sid)
				.setPositiveButton("注销账号", (dialog, which) -> {
					try {
						logout();
					} catch (UCCallbackListenerNullException e) {
						Log.e(TAG, "logout", e);
					}
				})
				.setNegativeButton("返回", null)
				.show();
	}

	public void submitExtendData(String type, JSONObject data) {
		extendData.put(type, data);
		Log.d(TAG, "submitExtendData " + type + " " + data);
	}

	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("退出", (dialog, which) -> listener.callback(-702, "退出游戏"))
				.setNegativeButton("继续游戏", (dialog, which) -> listener.callback(-703, "继续游戏"))
				.show();
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		Log.d(TAG, "pay " + info);
		if (nextPayPaid) {
			nextPayPaid = false;
			listener.callback(0, new OrderInfo(UUID.randomUUID().toString().replace("-", ""), info.getAmount()));
		}
		// 支付界面关闭（未支付时即取消）
		listener.callback(-500, null);
	}

	/** Test hook: makes the next pay answer paid (0 with an OrderInfo). */
	public void setNextPayPaid(boolean paid) {
		nextPayPaid = paid;
	}

	public boolean isFloatButtonCreated() {
		return floatButtonCreated;
	}

	public boolean isFloatButtonShown() {
		return floatButtonShown;
	}

	public JSONObject getExtendData(String type) {
		return extendData.get(type);
	}

	private static void checkListener(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
	}
}
