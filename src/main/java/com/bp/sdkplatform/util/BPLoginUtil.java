/*
 * Drives the SDK's login and logout flows through static state and one main-thread Handler. Each
 * entry point (autoLoginCheck, loginByUser, LoginFormThirdApp, sinaLogin, qqLogin, miniSDKLogin,
 * accLogout, getSysConfig) stores or uses the caller's context in mContext. It then hands the
 * network work to BPHttpAction along with mHandler. handleMessage dispatches each reply by its
 * message code to parsers that fill the BPUserInfo singleton, save credentials and preferences,
 * and finish in doLoginSuccessed. The login dialog and the loading dialog live in static fields,
 * so show calls reuse one instance and dismiss calls drop it.
 */
package com.bp.sdkplatform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.bp.sdkplatform.activity.BPLoginActivity;
import com.bp.sdkplatform.activity.BPPlatformActivity;
import com.bp.sdkplatform.chat.BPMusicController;
import com.bp.sdkplatform.chat.BPWhats;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.listener.BPLoginListener;
import com.bp.sdkplatform.listener.BPLogoutListener;
import com.bp.sdkplatform.login.BPLoginResult;
import com.bp.sdkplatform.login.BPLoginResultInfo;
import com.bp.sdkplatform.push.BPPushUtil;
import com.bp.sdkplatform.widget.BPProgressDialog;
import com.bp.sdkplatform.widget.BPWelPopwin;
import com.sdk.account.BPAccountHelper;
import com.sdk.account.BPPrivateFile;
import com.sdk.util.DES;

import org.json.JSONException;
import org.json.JSONObject;

public class BPLoginUtil {

	/**
	 * Context from the most recent entry point. The handler replies, toasts, preference writes and
	 * the logout paths all read it, and the logout paths cast it to Activity.
	 */
	private static Context mContext;
	/**
	 * Set through setLoginListener and notified only from doLoginSuccessed, so failed logins
	 * produce no callback.
	 */
	private static BPLoginListener mBpLoginListener;

	/**
	 * Created lazily by showLoginLoading and set back to null by hideLoginLoading, so the next
	 * show builds a fresh dialog against the current context.
	 */
	private static BPProgressDialog mLoginLoadingDialog = null;
	/**
	 * 登录对话框
	 */
	public static BPLoginActivity mLoginDiaglog = null;

	// 记录账号和密码用于登录成功后存在私有文件中
	static String mUserName;
	/**
	 * After loginByUser or loginFormThirdApp these hold DES ciphertext. parseLoginResult decrypts
	 * them for the private file and passes the ciphertext itself to BPAccountHelper.
	 */
	static String mPassword;

	static final String TAG = "BPLoginUtil";

	/**
	 * 销毁dialog
	 */
	public static void dismissDiag() {
		// Nulling the field after dismiss makes the next showDiag build a new dialog instead of
		// reusing a dismissed one.
		if (mLoginDiaglog != null) {
			mLoginDiaglog.dismiss();
			mLoginDiaglog = null;
		}
	}

	/**
	 * 弹出LoginDiag
	 * 
	 * @param context
	 */
	public static void showDiag(Context context) {

		// The dialog is bound to the given context, but its style is looked up through mContext,
		// so mContext must already be set when this runs.
		if (mLoginDiaglog == null) {
			mLoginDiaglog = new BPLoginActivity(context,
					MResource.findStyle(mContext, "BPLoginDialog"));
		}

		mLoginDiaglog.show();
	}

	/**
	 * 设置登录回调的接口
	 */
	public static void setLoginListener(BPLoginListener listener) {
		mBpLoginListener = listener;
	}

	/**
	 * 检测用户是否勾选了自动登录
	 */
	public static void autoLoginCheck(Context context) {
		// Stored first because showDiag and every later handler reply read mContext rather than
		// the argument.
		mContext = context;

		// There are three paths. If auto-login is off and BPUserInfo holds an IWY account, that
		// account is sent to loginByUser. If auto-login is off and the account is empty, the
		// manual dialog opens. If auto-login is on, the saved account from the private file is
		// used.
		if (!PrefUtil.isAutoLogin(context)) {// 非自动登录

			if(!"".equals(BPUserInfo.getInstance().getIWYAcc())) {//iwantyou登录
				Log.d(TAG, "-------------login by IWantYou! -----------");
				loginByUser(BPUserInfo.getInstance().getIWYAcc(), BPUserInfo.getInstance().getIWYPwd(), context);
			} else {
				Log.d(TAG, "-------------login by hand! -----------");
				showDiag(context);
			}
		} else {
			Log.d(TAG, "-------------login by auto! -----------");
			autoLoginByUser(context);
		}
	}

	/**
	 * 自动登录逻辑,在登录成功的时候需要把密码存到私有文件里面
	 * 
	 * @param context
	 */
	private static void autoLoginByUser(Context context) {

		// With no network, only a toast is shown: no dialog opens and no request is sent.
		if (!HttpUtil.checkNetWorkStatus(context)) {

			BPToast.makeText(mContext, MResource.findString(mContext, "bp_public_net_unuse"));

		} else {
			// 从私有文件里面拿账号和密码
			loginByUser(BPPrivateFile.getDefaultAccount(context), BPPrivateFile.getDefaultPassword(context), context);
		}
	}

	/**
	 * A non-null ctx must be an Activity because it is cast. The toast is posted to the UI thread,
	 * and its text comes from the bp_login_loginning_empty_acc resource string.
	 */
	public static void showToast(final String content, final Context ctx) {
		if (ctx != null) {
			final Activity act = (Activity) ctx;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(
							act.getApplicationContext(),
							MResource.findString(act.getApplicationContext(),
									"bp_login_loginning_empty_acc"),
							Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * 账号密码登录
	 */
	@SuppressLint("ShowToast")
	public static void loginByUser(String userName, String password,
			Context context) {
		// An empty account or password reopens the login dialog. Otherwise both are DES-encrypted
		// in place, the dialog is closed, and the reply arrives later as NORMAL_LOGIN_RESULT.
		mContext = context;

		mUserName = userName;
		mPassword = password;

		if ("".equals(mUserName)) {

			showToast("账号为空", context);
			// 跳转到登录界面
			jump2Login();

		} else if ("".equals(mPassword)) {
			showToast("密码为空", context);
			jump2Login();

		} else {
			//做加密处理
			try {
				// The ciphertext overwrites the static fields, so parseLoginResult must decrypt
				// these same values before saving them to the private file.
				mPassword = DES.encryptDES(mPassword);
				mUserName = DES.encryptDES(mUserName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The dialog is closed before the request is sent. On a failed result,
			// parseLoginResult reopens it through jump2Login while mIsAutoLogin is true.
			dismissDiag();

			BPHttpAction.normalLogin(mUserName, mPassword, mHandler);
		}

	}

	/**
	 * 用其他应用传来的加密账号和密码登录
	 * 
	 * @param context
	 *            其他应用的context
	 * @param userName
	 *            玩家的账号
	 * @param password
	 *            玩家的密码
	 */
	private static void loginFormThirdApp(Context context, String userName,String password) {
		// The arguments arrive already DES-encrypted. They are decrypted here only so the empty
		// checks below can run on plaintext.
		mContext = context;
		
		try {
			mUserName = DES.decryptDES(userName);
			mPassword = DES.decryptDES(password);
		} catch (Exception e) {}
		

		if ("".equals(mUserName)) {
			showToast("账号为空", context);
			jump2Login();
		} else if ("".equals(mPassword)) {
			showToast("密码为空", context);
			jump2Login();
		} else {
			// 登录成功后按密文保存，与账号密码登录一致
			mUserName = userName;
			mPassword = password;
			dismissDiag();
			BPHttpAction.normalLogin(userName, password, mHandler);
		}

	}

	/**
	 * 退出
	 */
	public static void accLogout(Context context,int logoutReason) {

		// Local state is cleared first: the auto-login flag, the login state, and the platform
		// activity. Then the logout listener is called with the reason, and only after that is the
		// server asked to log out.
		Log.d(TAG, "-----logout!");

		// 一旦退出，设置自动登录标志位为false
		PrefUtil.setAutoFalse(context);
		
		if(BPUserInfo.getInstance().isLogin()) BPUserInfo.getInstance().setIsLogin(false);
		
		// A non-null context must be an Activity because of the cast. Only a BPPlatformActivity is
		// finished.
		if (context != null) {
			Activity act = (Activity) context;
			if(act instanceof BPPlatformActivity) {
				Log.d(TAG, "BPPlatformActivity finish !");
				act.finish();
			}

		}
		BPLogoutListener listener = BPPlatformEntry.getInstance()
				.BPGetLogoutListener();
		if (listener != null) {
			Log.w("sam", "logout callback invoke!");
			listener.callback(logoutReason);
		}

		// Because local logout has already happened, the LOGOUT reply only repeats that cleanup on
		// "1" and logs the other codes.
		BPHttpAction.logout(mHandler);
	}

	/**
	 * 新浪微博登录
	 * 
	 * @param context
	 * @param userSinaId
	 * @param sinaNickName
	 */
	public static void sinaLogin(Context context, String userSinaId,
			String sinaNickName) {
		// 关闭登录框
		dismissDiag();
		// 进行登录
		BPHttpAction.sinaLogin(context, userSinaId, sinaNickName, mHandler);
	}

	/**
	 * Works like sinaLogin. The reply comes back as QQ_LOGIN_RESULT and is stored through
	 * saveLoginResults.
	 */
	public static void qqLogin(Context context, String qqSdkId, String qqNickName) {
		// 关闭登录框
		dismissDiag();
		// 进行登录
		BPHttpAction.qqLogin(context, qqSdkId, qqNickName, mHandler);
	}
	
	/**
	 * Reads the string keys loginType, userName and password. Type 0 routes to the
	 * encrypted-account login, 1 to sinaLogin and 2 to qqLogin, passing userName and password as
	 * id and nickname. Any other number does nothing. For example,
	 * {"loginType":"2","userName":"a","password":"b"} calls qqLogin(context,"a","b"). A missing
	 * key or a non-numeric type is caught and printed.
	 */
	public static void LoginFormThirdApp (Context context, String loginInfo) {
		mContext = context;

		try {

			JSONObject jsonObject = new JSONObject(loginInfo);
			String loginType = jsonObject.getString("loginType");
			String userName = jsonObject.getString("userName");
			String password = jsonObject.getString("password");

			int loginStyle = Integer.parseInt(loginType);
			switch (loginStyle) {
			case 0:
				loginFormThirdApp(context, userName, password);
				break;
			case 1:
				sinaLogin(context, userName, password);
				break;
			case 2:
				qqLogin(context, userName, password);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The dialog is created once, with its message taken from mContext's resources. The
	 * NORMAL_LOGIN_RESULT and LOGIN_FAILED replies hide it.
	 */
	public static void showLoginLoading(Context ctx) {

		if (mLoginLoadingDialog == null) {

			mLoginLoadingDialog = new BPProgressDialog(ctx);

			mLoginLoadingDialog.setMessage(MResource.findString(mContext, "bp_login_loginning"));
		}

		mLoginLoadingDialog.show();
	}

	private static void hideLoginLoading() {

		if (mLoginLoadingDialog != null) {

			mLoginLoadingDialog.dismiss();
			mLoginLoadingDialog = null;
		}
	}

	/**
	 * 保存第三方登录返回的信息
	 *
	 * @param loginResultInfo
	 * @param loginStyle
	 * 1=&gt;新浪微博，3=&gt;QQ
	 */
	private static void saveLoginResults(BPLoginResultInfo loginResultInfo,
			int loginStyle) {

		// Copies the third-party result into BPUserInfo, marks the login as third-party in
		// preferences, and records loginStyle. Unlike parseLoginResult, it writes neither the
		// private credential file nor the auto-login flag.
		BPUserInfo userInfo = BPUserInfo.getInstance();
		userInfo.setGameId(loginResultInfo.getGameId());
		userInfo.setClientId(loginResultInfo.getCmsmid());
		userInfo.setUid(loginResultInfo.getUid());
		userInfo.setNickName(loginResultInfo.getNickname());
		userInfo.setToken(loginResultInfo.getToken());
		userInfo.setUserName(loginResultInfo.getUsername());

		userInfo.setPhone(loginResultInfo.getCsPhone());
		userInfo.setEmail(loginResultInfo.getEmail());
		userInfo.setSignature(loginResultInfo.getSignature());
		userInfo.setProvince(loginResultInfo.getProvince());
		userInfo.setCity(loginResultInfo.getCity());
		userInfo.setBirthday(loginResultInfo.getBirthday());

		PrefUtil.setCsPhone(mContext, loginResultInfo.getCsPhone());
		PrefUtil.setIsLoginThird(mContext, true);
		BPUserInfo.getInstance().setLoginBy(loginStyle);

		// After this point isLogin is true whichever path reached here.
		if (!BPUserInfo.getInstance().isLogin()) BPUserInfo.getInstance().setIsLogin(true);

		dismissDiag();
		
		doLoginSuccessed();

	}

	/**
	 * 解析账号登录返回的json
	 */
	private static void parseLoginResult(String loginResult) {

		try {
			// Only result 1 counts as success. All fifteen getString calls must find their keys.
			// If any key is missing, the exception skips the whole success path, so no state is
			// saved and no callback fires.
			JSONObject jsonObject = new JSONObject(loginResult);
			int result = jsonObject.getInt("result");

			// 登录成功
			if (1 == result) {

				String uid = jsonObject.getString("uid");
				String nickname = jsonObject.getString("nickname");
				String phone = jsonObject.getString("phone");
				String token = jsonObject.getString("token");
				String username = jsonObject.getString("username");
				String gameId = jsonObject.getString("gameId");
				String cmsmid = jsonObject.getString("cmsmid");
				String csPhone = jsonObject.getString("csPhone");
				String email = jsonObject.getString("email");
				String signature = jsonObject.getString("signature");
				String province = jsonObject.getString("province");
				String city = jsonObject.getString("city");
				String birthday = jsonObject.getString("birthday");
				String gameName = jsonObject.getString("gameName");
				String gameIcon = jsonObject.getString("gameIcon");

				BPUserInfo userInfo = BPUserInfo.getInstance();
				userInfo.setGameId(gameId);
				userInfo.setClientId(cmsmid);
				userInfo.setUid(uid);
				userInfo.setNickName(nickname);
				userInfo.setToken(token);
				userInfo.setUserName(username);

				userInfo.setPhone(phone);
				userInfo.setEmail(email);
				userInfo.setSignature(signature);
				userInfo.setProvince(province);
				userInfo.setCity(city);
				userInfo.setBirthday(birthday);
				userInfo.setGameName(gameName);
				userInfo.setGameIconUrl(gameIcon);

				PrefUtil.setIsLoginThird(mContext, false);
				PrefUtil.setCsPhone(mContext, csPhone);
				userInfo.setLoginBy(BPConstant.LOGIN_BY_NONE);

				// The private file gets the decrypted account, which autoLoginByUser later reads
				// back and loginByUser re-encrypts. BPAccountHelper receives the ciphertext. If
				// decryption throws, tuser and tpwd stay as ciphertext.
				String tuser = mUserName;
				String tpwd = mPassword;
				try {
					tuser = DES.decryptDES(tuser);
					tpwd = DES.decryptDES(tpwd);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 将用户名和密码保存到私有文件里面
				BPPrivateFile.setDefalutAccount(mContext, tuser); // 保存用户名到私有文件
				BPPrivateFile.setDefalutPassword(mContext, tpwd);
				//保存到多账号存储文件
				BPAccountHelper.saveAccount(mContext, mUserName, mPassword);

				// The flag is switched on only when auto-login was off, so the next autoLoginCheck
				// takes the automatic path.
				if (!PrefUtil.isAutoLogin(mContext)) { // 非自动登录则置为true
					PrefUtil.setAutoTrue(mContext); // 自动登录标志位
					dismissDiag();
				}
				
				if(!BPUserInfo.getInstance().isLogin()) BPUserInfo.getInstance().setIsLogin(true);

				doLoginSuccessed();
			} else {

				// For example, a result of -30 shows the account-not-exist toast and then reopens
				// the dialog, because mIsAutoLogin defaults to true.
				loginFailedTip(result + "");

				if (mIsAutoLogin) {
					// 跳转到登录界面
					jump2Login();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到帐号登录界面
	 */
	private static void jump2Login() {
		// Dismissing first guarantees that the shown dialog is newly built against the current
		// mContext.
		dismissDiag();
		showDiag(mContext);
	}

	/**
	 * 获取userInfo
	 */
	public static void getUserInfo(){
		Log.d(TAG, "-------getUserInfo !");
		// The reply arrives as ID_GET_USER_INFO and is handed to BPUserHttpUtil.parseResult.
		BPUserHttpUtil.requestUserInfo(mHandler, ID_GET_USER_INFO);
	}
	
	/**
	 * mini SDK 游戏登录
	 */
	public static void miniSDKLogin(Context context,String thirdUid){
		// The reply arrives as THIRD_ACCOUNT_AUTO_LOGIN, where it is stored with login style 3.
		mContext = context;
		BPHttpAction.miniSDKLogin(mHandler,thirdUid);
	}
	
	/**
	 * login successed,callback
	 */
	public static void doLoginSuccessed() {
		// The steps run in order: submit device info, start push, show the welcome overlay, notify
		// the listener, then request the user info. All of them read mContext.
		Log.d(TAG, "-------doLoginSuccessed !");
		// 提交设备信息
		new DeviceUtil(mContext).submitDeviceInfo();
		// 启动推送
		BPPushUtil.actionStart(mContext);
		
		showWelcomeInfo(mContext);
		
		if (mBpLoginListener != null) {
			// 登录成功回调
			mBpLoginListener.finishLogin(BPPlatformEntry.LOGIN_SUCCESSED);
		}
		BPUserHttpUtil.requestUserInfo(mHandler, ID_GET_USER_INFO);
		
	}

	// 根据分析返回的信息提示登录失败的原因
	private static void loginFailedTip(String loginResult) {

		if (loginResult != null) {

			// The code string is parsed as an int. For example, -10, -15 and -20 all show the same
			// login-failed toast, and any unlisted code shows nothing.
			int result = Integer.valueOf(loginResult);
			switch (result) {
			case 0: {
				BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_callback_mistake"));
				break;
			}
			case -10:
				BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_failed"));
				break;
			case -12: {
				BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_device_locked"));
				break;
			}
			case -15: {
				BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_failed"));
				break;
			}
			case -20: {
				BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_failed"));
				break;
			}
			case -30: {
				BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_account_not_exist"));
				break;
			}
			case -35: {
				BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_account_locked"));
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * 上报服务器和角色信息
	 * 
	 * @param roleInfo
	 */
	public static void updateUserInfo(Context ctx, BPRoleInfo roleInfo, boolean isCreatRole) {

		// Share text is reported only when a role is created. The server label appends a suffix to
		// the id, so serverId 7 becomes "7区".
		if (isCreatRole)
			updateContent(ctx, BPUserInfo.getInstance().getGameName(), roleInfo.getRoleName(),
					new StringBuilder().append(roleInfo.getServerId()).append("区").toString());
		BPHttpAction.updateUserInfo(roleInfo, isCreatRole, mHandler);
	}
	
	/**
	 * 上报用户分享信息
	 */
	private static void updateContent(Context ctx, String gameName, String roleName, String servName) {
		
		// The resource string is formatted with the game name, role name and server label, in that
		// order.
		String shareContent = ctx.getResources().getString(MResource.findString(ctx, "bp_public_share_content"));
		shareContent = String.format(shareContent, gameName, roleName, servName);
		BPHttpAction.updateContent(shareContent,mHandler);
	}
	/**
	 * login successed, show welcome info
	 */
	private static void showWelcomeInfo(Context ctx) {
		
		// Adds an overlay window at the top centre, 50 px down, that neither takes focus nor
		// blocks touches outside it. The window shows the nickname and is removed 5000 ms later
		// through mHandler on the main thread.
		final WindowManager mWindowManger = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);   
	    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();    
	    params.format = PixelFormat.TRANSLUCENT;  
	    params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE; 
	    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		params.y = 50;
	    
		
		final BPWelPopwin view = new BPWelPopwin(mContext);
		view.setContent(BPUserInfo.getInstance().getNickName());
		
		mWindowManger.addView(view, params); 
		
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mWindowManger.removeView(view);//remove popwin on the UI thread
				
			}
		}, 5000);
		
	}
	
	/**
	 * Only stored and returned here, for other classes to share.
	 */
	private static BPMusicController musicController;
	
	public static void setBPMusicController(BPMusicController bpMusicController){
		musicController = bpMusicController;
	}
	
	public static BPMusicController getBpMusicController(){
		return musicController;
	}
	
	/**
	 * The reply arrives as GET_SYS_CONFIG and is parsed against mContext.
	 */
	public static void getSysConfig(Context context) {
		Log.w("sam", "get system config");
		mContext = context;
		BPHttpAction.getSysConfig(mHandler);
	}
	
	private static void parseSysConfig(String ret, Context context){
		
		try {
			// Only result 1 applies. The navigation flags, changeAccountUrl, game name, icon and
			// game ids share one try, so a missing key skips the rest of that block. For example,
			// a missing nav_msg leaves nav_raiders and the later keys unset. The customer-service
			// phone is still saved because csPhone is read in its own try.
			JSONObject jsonObj = new JSONObject(ret);
			int result = jsonObj.getInt("result");

			if (result == 1) {

				// 设置底部导航条是否显示
				try {
					PrefUtil.setNavKey(context, "nav_me", jsonObj.getInt("nav_me"));

					PrefUtil.setNavKey(context, "nav_bbs", jsonObj.getInt("nav_bbs"));

					PrefUtil.setNavKey(context, "nav_customer_service", jsonObj.getInt("nav_customer_service"));

					PrefUtil.setNavKey(context, "nav_msg", jsonObj.getInt("nav_msg"));

					PrefUtil.setNavKey(context, "nav_raiders", jsonObj.getInt("nav_raiders"));
					
					PrefUtil.setPref("changeAccountUrl", jsonObj.getString("changeAccountUrl"));
					
					String gameName = jsonObj.getString("gameName");
					if(gameName != null && !"".equals(gameName)){
						BPUserInfo.getInstance().setGameName(gameName);
					}
					
					BPUserInfo.getInstance().setGameIconUrl(jsonObj.getString("gameIcon"));
					
					BPUserInfo.initGameIds(jsonObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					PrefUtil.setCsPhone(context, jsonObj.getString("csPhone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Defaults to true; parseLoginResult reopens the login dialog after a failed result only while
	 * it stays true.
	 */
	static boolean mIsAutoLogin = true;

	/**
	 * These sit in the same switch as the BPWhats constants. Java requires distinct case labels,
	 * so these values cannot match any of them.
	 */
	private static final int ID_GET_USER_INFO = 2;
	private static final int ID_GET_GAME_INFO = 3;

	/**
	 * Bound to the main looper, so every reply and the UI work it triggers run on the main thread,
	 * whichever thread posted the message.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case ID_GET_USER_INFO: {//user info back
				BPUserHttpUtil.parseResult(msg.obj.toString());
				break;
			}
			
			case ID_GET_GAME_INFO: {// game info
				String tret = msg.obj.toString();
				String tstatus = "";
				try {
					JSONObject jsonObj = new JSONObject(tret);
					tstatus = jsonObj.getString("status");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if ("ok".equals(tstatus)) {

				}

				break;
			}
				
			//微博登录
			case BPWhats.SINA_LOGIN_RESULT: {
				String sinaLoginResult = String.valueOf(msg.obj);
				
				BPLoginResult loginResult = BPJsonParser.parseSinaLoginResult(sinaLoginResult);

				// A null parse shows the failure toast, and the return ends handleMessage for this
				// message.
				if (loginResult == null) {
					BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_failed"));
					return;
				}
				
				BPLoginResultInfo sinaLoginResultInfo = loginResult.getResultInfo();
				
				// A missing result info means the login failed: the dialog is reopened and the
				// toast is chosen by the result code.
				if (sinaLoginResultInfo != null) {
					
					BPLoginUtil.saveLoginResults(sinaLoginResultInfo, BPConstant.LOGIN_BY_SINA_WEIBO);

				} else {

					// 跳转到登录主界面
					BPLoginUtil.jump2Login();

					BPLoginUtil.loginFailedTip(loginResult.getResult());

				}

				break;
			}
			// QQ登录
			case BPWhats.QQ_LOGIN_RESULT: {
				
				String qqLoginResult = String.valueOf(msg.obj);
				
				BPLoginResult qloginResult = BPJsonParser
						.parseQQLoginResult(qqLoginResult);

				if (qloginResult == null) {
					BPToast.makeText(mContext, MResource.findString(mContext, "bp_login_failed"));
					return;
				}

				BPLoginResultInfo qqLoginResultInfo = qloginResult
						.getResultInfo();

				if (qqLoginResultInfo != null) {

					BPLoginUtil.saveLoginResults(qqLoginResultInfo, BPConstant.LOGIN_BY_TENCENT_QQ);

				} else {
					// 跳转到登录主界面
					BPLoginUtil.jump2Login();

					BPLoginUtil.loginFailedTip(qloginResult.getResult());

				}

				break;
			}
			// 账号登录
			case BPWhats.NORMAL_LOGIN_RESULT:
				// The loading dialog is hidden before parsing, so it closes whatever the result
				// turns out to be.
				hideLoginLoading();
				String normalLoginResult = String.valueOf(msg.obj);
				parseLoginResult(normalLoginResult);

				break;
			case BPWhats.LOGIN_FAILED:
				// 登录的时候弹出的等待框需要消失
				hideLoginLoading();
				break;
			case BPWhats.UPDATE_USERINFO: {
				String updateUserInfo = String.valueOf(msg.obj);
				System.err.println(updateUserInfo);
				break;
			}
			
			// 系统配置
			case BPWhats.GET_SYS_CONFIG:{
				String sysconfigResult = String.valueOf(msg.obj);
				parseSysConfig(sysconfigResult, mContext);
				break;
			}
			
			// 退出登录
			case BPWhats.LOGOUT:{
				String ret = msg.obj.toString();

				// "1" repeats accLogout's local cleanup using mContext, while "0" and "-10" are
				// only logged.
				if("1".equals(ret)) {
					
					PrefUtil.setAutoFalse(mContext);
					if(BPUserInfo.getInstance().isLogin()) BPUserInfo.getInstance().setIsLogin(false);
					
					if(mContext != null){
						Activity act = (Activity)mContext;
						if(act instanceof BPPlatformActivity) {
							Log.d(TAG, "BPPlatformActivity finish !");
							act.finish();
						}
					}
					
				} else if("0".equals(ret)) {
					Log.d(TAG, "logout fail !");
				} else if("-10".equals(ret)) {
					Log.d(TAG, "logout fail, uid = null !");
				}
				
				break;
			}
			
			// mini SDK 登录
			case BPWhats.THIRD_ACCOUNT_AUTO_LOGIN:{
				String miniResult = String.valueOf(msg.obj);
				// The reply is parsed with the QQ parser and saved as style 3. saveLoginResults
				// already runs doLoginSuccessed before the credentials below are written.
				// Decrypted values go to the private file and the ciphertext goes to
				// BPAccountHelper, the same split parseLoginResult uses.
				BPLoginResult miniLoginResult = BPJsonParser.parseQQLoginResult(miniResult);
				if(miniLoginResult!= null){
					BPLoginResultInfo miniLoginResultInfo = miniLoginResult.getResultInfo();
					if(miniLoginResultInfo!= null){
						BPLoginUtil.saveLoginResults(miniLoginResultInfo, 3);
						String userName = miniLoginResultInfo.getUsername();
						String passwd = miniLoginResultInfo.getPasswd();
						if(userName != null && passwd != null){
							try {
								// 将用户名和密码保存到私有文件里面
								String currentUserName = DES.decryptDES(userName);
								String currentPasswd = DES.decryptDES(passwd); 
								BPPrivateFile.setDefalutAccount(mContext, currentUserName);
								BPPrivateFile.setDefalutPassword(mContext, currentPasswd);
							} catch (Exception e) {}
							
							BPAccountHelper.saveAccount(mContext, userName, passwd);
						}
					}
				}
				break;
			}

			default:
				break;
			}
		}
	};

}
