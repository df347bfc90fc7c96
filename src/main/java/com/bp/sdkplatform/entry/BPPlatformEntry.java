/*
 * Acts as the full game-facing entry point of the platform SDK. It is a lazily created singleton
 * whose static fields hold the orientation, the platform-launch flag and the logout and exit
 * listeners for the whole process. BPSDKInit starts the sequence. It must receive the game's
 * launch Activity, because it reads passed-in credentials from that Activity's Intent. It then
 * sets channel, language, server config and device data and, when the network is available, starts
 * the update task that takes the init listener. BPLogin and BPAllowLoginFormThirdApp register a
 * login listener with BPLoginUtil before a login begins. Pendant calls forward to BPPendantUtil,
 * and page calls start BPPlatformActivity with an "id" extra that selects the view.
 */
package com.bp.sdkplatform.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.bp.sdkplatform.activity.BPPayActivity;
import com.bp.sdkplatform.activity.BPPlatformActivity;
import com.bp.sdkplatform.callPackBeans.BPRechargeCallBack;
import com.bp.sdkplatform.chat.BPChatActivity;
import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.chat.BPChatParams;
import com.bp.sdkplatform.chat.BPChatUtil;
import com.bp.sdkplatform.chat.BPMusicController;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.download.BPAppUpdataAsyncTask;
import com.bp.sdkplatform.listener.BPInitDidFinishListener;
import com.bp.sdkplatform.listener.BPLoginListener;
import com.bp.sdkplatform.listener.BPLogoutListener;
import com.bp.sdkplatform.listener.BPPlatformExitListener;
import com.bp.sdkplatform.payplatform.BPOrderInfo;
import com.bp.sdkplatform.share.BPShareUtil;
import com.bp.sdkplatform.share.BPShotUtil;
import com.bp.sdkplatform.timing.BPActionService;
import com.bp.sdkplatform.util.BPAppInformation;
import com.bp.sdkplatform.util.BPCallBackUtil;
import com.bp.sdkplatform.util.BPCommonUtil;
import com.bp.sdkplatform.util.BPLocation;
import com.bp.sdkplatform.util.BPLoginUtil;
import com.bp.sdkplatform.util.BPMemoryUtil;
import com.bp.sdkplatform.util.BPRoleInfo;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.HttpUtil;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.MResource;
import com.bp.sdkplatform.util.PrefUtil;
import com.bp.sdkplatform.view.BPForumView;
import com.bp.sdkplatform.view.BPViewHelper;
import com.sdk.util.DES;

import java.util.Locale;

public class BPPlatformEntry {
	public static final int LOGIN_SUCCESSED = 0;
	public static final int LOGIN_FAIL = 1;
	
	/**
	 * 注销标识：0表示平台默认注销登录，1：表示游戏接口注销登录
	 */
	public static final int LOGOUT_BY_DEFAULT = 0;
	public static final int LOGOUT_BY_BP = 1;
	
	/**屏幕方向：0 表示横屏*/
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	/**屏幕方向：1 表示竖屏*/
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	/**屏幕方向：2 表示自适应*/
	public static final int SCREEN_ORIENTATION_AUTO = 2;
	
	/**
	 * Set by BPPlatformExit and called only from BPDoExit. Because it is static, the last
	 * registration wins for the whole process.
	 */
	private static BPPlatformExitListener mExitListener;
	/**
	 * Set by BPSetOnLogoutListener and returned by BPGetLogoutListener; this class never invokes
	 * it.
	 */
	private static BPLogoutListener mLogoutListener;
	/**
	 * Shared by all callers and defaults to landscape (0). initScreenOrientation turns it into an
	 * Activity orientation.
	 */
	private static int mScreenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
	private static BPPlatformEntry mBPEnterPlatform = null;
	/**
	 * Written only by BPFlagInitInLaunchActivity and false until then.
	 */
	private static boolean mIsAutoStart = false;
	
	/**中文*/
	public final static int BP_LANG_CHINESE 	= 1; 
	/**英文*/
	public final static int BP_LANG_ENGLISH 	= 2; 
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static BPPlatformEntry getInstance() {
		if (mBPEnterPlatform == null) {
			mBPEnterPlatform = new BPPlatformEntry();
		}
		return mBPEnterPlatform;
	}

	/**
	 * <p>Description: 游戏获取UID方法</p>
	 * @return 有值:登录状态; 无值:没有登录
	 */
	public String BPGetUid() {
		return BPUserInfo.getInstance().getUid();
	}
	
	/**
	 * <p>Description: 游戏获取当前登录的用户的NickName</p>
	 * @return 有值:登录状态; 无值:没有登录
	 */
	public String BPGetNickName() {
		return BPUserInfo.getInstance().getNickName();
	}
	
	/**
	 * 游戏接口获取token
	 * @return 返回登录的用户名称的token
	 */
	public String BPGetToken() {
		return BPUserInfo.getInstance().getToken();
	}

	/**
	 * 获取用户信息
	 * @return 用户信息对象
	 */
	public BPUserInfo BPGetUserInfo() {
		return BPUserInfo.getInstance();
	}
	
	/**
	 * 游戏接口传入游戏的SDK游戏横竖屏参数
	 * @param id 0：横屏  1：竖屏  2：自适应
	 */
	public void BPSetScreenOrientation(int id){
		mScreenOrientation = id;
	}
	
	/**
	 * 获取游戏的屏幕方向的参数
	 * @return 参数值 0：横屏 1：竖屏 2：自适应
	 */
	public int BPGetScreenOrientation(){
		return mScreenOrientation;
	}
	
	/**
	 * 根据启动Intent中的openType判断是否由平台启动
	 * @param act 游戏启动页面
	 */
	public void BPFlagInitInLaunchActivity(Activity act){
		String openType = act.getIntent().getStringExtra("openType");
		Log.e("bpsdk", "openType = " + openType);
		// A null or different openType clears the flag, so each launch Activity call reflects only
		// its own Intent.
		if("bpsdk".equals(openType)){
			mIsAutoStart = true;
		}else{
			mIsAutoStart = false;
		}
	}
	
	/**
	 * 是否由平台启动
	 * @return true ： 表示由平台启动
	 */
	public boolean BPIsAutoStart(){
		return mIsAutoStart;
	}
	
	/**
	 * context must be an Activity, because the cast below throws ClassCastException for an
	 * Application or Service context. The network check gates only the channel commit and the
	 * update task. Location, sensitive-word download, chat broadcast registration, offline message
	 * download and cache clearing run either way.
	 */
	public void BPSDKInit(Context context, BPAppInformation appInfo, BPInitDidFinishListener initListener) {
		//读取启动Intent中的帐号密码参数
		Activity topActivity = (Activity)context;
		Intent startIntent = topActivity.getIntent();  //游戏启动页面的Intent
		String iwyAcc=startIntent.getStringExtra("username");
		String iwyPwd=startIntent.getStringExtra("password");
		// Runs only when the launcher supplied a non-empty "username" extra; otherwise the account
		// fields in BPUserInfo are left unchanged.
		if(iwyAcc!=null && !"".equals(iwyAcc)){
			try {
				iwyAcc =DES.decryptDES(iwyAcc);
				iwyPwd =DES.decryptDES(iwyPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//为登录用的
			BPUserInfo.getInstance().setIWYAcc(iwyAcc);
			BPUserInfo.getInstance().setIWYPwd(iwyPwd);
		}
		
		//启动定时服务
		BPActionService.startAlarmService(context);
		//初始化频道ID
		BPCommonUtil.initChannelId(context, appInfo.getChannelId());
		//初始化语言选项
		BPUserInfo.getInstance().setLanguageId(appInfo.getLanguageId());
		//获取服务器参数配置
		BPLoginUtil.getSysConfig(context);
		//获取mac地址
		BPUserInfo.getInstance().setMacAddress(HttpUtil.getLocalMacAddress(context));
		// When offline, the network-unavailable toast is shown and no update task is created, so
		// initListener is not passed anywhere by this method.
		if(HttpUtil.checkNetWorkStatus(context)){
			//初始化频道大包提交
			BPCommonUtil.openBigCommit(BPUserInfo.getInstance().getChannelId());
			//下载版本更新
			new BPAppUpdataAsyncTask(context, initListener).execute();
		}else{
			Toast.makeText(context, MResource.findString(context, "bp_public_net_unuse"), Toast.LENGTH_SHORT).show();
		}
		
		//定位
		BPLocation.baiduLocation(context);			
		//拉取敏感词
		HttpUtil.getSentiveWordsFormServer();
		//初始化接收系统通知的广播
		BPChatUtil.registerSystemBroadcast();
		//拉取离线客服消息
		BPChatUtil.getInstance().downLoadOfflineServiceChatMsg();
		//清除图片缓存
		BPChatHelper.clearAllFileCache();
	}
	
	
	/**
	 * 用户登录注册
	 * @param context 当前上下文环境
	 * @param bpLoginListener 用户登录注册接口
	 */
	public void BPLogin(Context context, BPLoginListener bpLoginListener){
		//设置登录回调并检查自动登录
		BPLoginUtil.setLoginListener(bpLoginListener);
		// The listener is registered before the auto-login check so that a result from that check
		// can reach it.
		BPLoginUtil.autoLoginCheck(context);
	}
	
	/**
	 * 允许时，使用启动Intent中第三方应用传来的登录信息登录
	 * @param context 当前上下文环境
	 * @param isAllowThirdApp 是否允许第三方登录
	 * @param loginListener 用户登录注册接口
	 */
	public void BPAllowLoginFormThirdApp(Context context, boolean isAllowThirdApp, BPLoginListener loginListener){
		// Acts only when the game allows third-party login, saved auto-login is off, and the
		// launch Intent has a non-empty "loginInfo" extra. In any other case nothing is registered
		// and no login starts.
		if(isAllowThirdApp == true){//允许接入第三方登录
			if(!PrefUtil.isAutoLogin(context)){
				// The Activity cast is reached only after both earlier checks pass, so a
				// non-Activity context is accepted when either check fails.
				Activity topActivity = (Activity)context;
				Intent startIntent = topActivity.getIntent();  //游戏启动页面的Intent
				//获取第三方登录相关信息
				String infor = startIntent.getStringExtra("loginInfo");
				if(infor != null && !"".equals(infor)){
					BPLoginUtil.setLoginListener(loginListener);
					BPLoginUtil.LoginFormThirdApp(context, infor);
				}
			}
		}
	}
	
	/**
	 * 用户注销退出
	 * @param context 当前上下文环境
	 */
	public void BPLogout(Context context){
		// Removes this context class's pendant before logging out, and tags the logout as
		// LOGOUT_BY_DEFAULT.
		BPDestroyPendant(context);
		BPLoginUtil.accLogout(context,BPPlatformEntry.LOGOUT_BY_DEFAULT);
	}
	
	//是否登录了
	public boolean BPIsLogined(){
		return BPUserInfo.getInstance().isLogin();
	}
	
	/**
	 * 平台语言设置接口，当前总是设置为中文
	 * @param languageId 参数1：中文 2：英文
	 */
	public void BPSetLanguage(Context context,int languageId){
		Resources resource = context.getResources();
		Configuration config = resource.getConfiguration();
		config.locale = new Locale("zh", "CN");
		resource.updateConfiguration(config, resource.getDisplayMetrics());
	}
	
	/************************玩家中心***********************************/
	/**
	 * 玩家中心个人中心接口
	 * @param context 当前上下文环境
	 */
	public void BPEnterPlatform(Context context){
		
	}
	
	/************************帐号管理***********************************/
	//帐号管理接口
	public void BPAccessAccountManager(Context context){
		Intent bpPlatformActivity = new Intent();
		bpPlatformActivity.setClass(context, BPPlatformActivity.class);
		bpPlatformActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bpPlatformActivity.putExtra("id", BPViewHelper.view_acc_manager);
		context.startActivity(bpPlatformActivity);
		BPCommonUtil.setActivityAnim(context);
	}
	
	public void BPSetOnLogoutListener(BPLogoutListener listener) {
		mLogoutListener = listener;
	}
	
	public void BPPlatformExit(BPPlatformExitListener listener) {
		// Only stores the listener; nothing runs until BPDoExit is called.
		mExitListener = listener;
	}
	
	public BPLogoutListener BPGetLogoutListener() {
		return mLogoutListener;
	}
	
	public void BPDoExit() {
		// With no exit listener registered, BPDoExit does nothing and logs nothing.
		if (mExitListener != null) {
			mExitListener.callback();
			Log.d("BPSDK", "----exit back to game ! ExitListener called !");
		}
	}
	
	/************************角色信息提交***********************************/
	/**
	 * 提交角色到平台接口
	 * @param context 当前上下文环境
	 * @param bpRoleInfo 角色BPRoleInfo对象
	 * @param isCreatRole 角色创建类型  false：角色信息提交  true：角色创建
	 */
	public void BPPostGameRoleInfo(Context context, BPRoleInfo bpRoleInfo,boolean isCreatRole){
		BPLoginUtil.updateUserInfo(context, bpRoleInfo,isCreatRole);
	}
	
	/************************充值***************************************/
	/**
	 * 平台充值接口
	 * @param context 当前上下文环境
	 * @param orderInfo  充值订单信息
	 * @param rechargeCallBack 充值订单回调
	 */
	public void BPAccessPay(Context context, BPOrderInfo orderInfo, BPRechargeCallBack rechargeCallBack){
		Intent intent = new Intent(context,BPPayActivity.class);
		// The order goes in the Intent, while the callback below is stored in BPCallBackUtil for
		// BPPayActivity to find.
		intent.putExtra(BPConstant.BP_KEY_ORDER_INFO, orderInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置订单的回调函数
		BPCallBackUtil.getInstance().setRechargeCallBack(rechargeCallBack);
		context.startActivity(intent);
		BPCommonUtil.setActivityAnim(context);
	}
	
	/**
	 * Maps forum_type to a page id. Unknown types set no "id" extra but still pass "forum_type".
	 * This launcher applies no transition animation.
	 */
	private void BPAccessFornum(Context context,int forum_type){
		Intent bpPlatformActivity = new Intent();
		bpPlatformActivity.setClass(context, BPPlatformActivity.class);
		bpPlatformActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 论坛类型对应的页面id
		switch (forum_type) {
		case BPForumView.TYPE_FORUM:
			bpPlatformActivity.putExtra("id", BPViewHelper.view_forum);
			break;
		case BPForumView.TYPE_STRATEGY:
			bpPlatformActivity.putExtra("id", BPViewHelper.view_strategy);
			break;
		case BPForumView.TYPE_TRENDS:
			bpPlatformActivity.putExtra("id", BPViewHelper.view_trends);
			break;
		default:
			break;
		}
		bpPlatformActivity.putExtra("forum_type", forum_type);
		context.startActivity(bpPlatformActivity);
	}
	/******************进入玩家中心论坛********************/
	/**
	 * 进入玩家中心论坛接口
	 * @param context 当前上下文环境
	 */
	public void BPAccessForum(Context context){
		BPAccessFornum(context,BPForumView.TYPE_FORUM);
	}
	
	/**
	 * 进入玩家中心攻略接口
	 * @param context 当前上下文环境
	 */
	public void BPAccessStrategy(Context context){
		BPAccessFornum(context,BPForumView.TYPE_STRATEGY);
	}
	
	/**
	 * 进入玩家中心动态接口
	 * @param context 当前上下文环境
	 */
	public void BPAccessDynamic(Context context){
		BPAccessFornum(context,BPForumView.TYPE_TRENDS);
	}
	
	/************************分享到APP***********************************/
	/**
	 * 主APP分享接口
	 * @param context 当前上下文环境
	 * @param isBackground true：后台直接分享，false：打开分享页面
	 * @param description 分享的描述内容
	 * @param imgPath 图片本地路径，扩展名会被替换为.png
	 */
	public void BPShareToAPPInBackground(Context context, boolean isBackground, String description, String imgPath) {
		if(imgPath != null){
			int s =  imgPath.lastIndexOf(".");
			// A dot before the last slash is part of a directory name, so ".png" is appended;
			// otherwise the extension after the last dot is replaced with ".png".
			if(s == -1 || s < imgPath.lastIndexOf("/")){
				//也就是说，文件没有扩展名
				imgPath += ".png";
			}else{
				imgPath = imgPath.substring(0, s) + ".png";
			}
		}
		// Background mode submits directly; otherwise the share page receives the rewritten path
		// under "imagepath".
		if(isBackground){
			BPShareUtil.submitShareInbackground(context,description,imgPath);
		}else{
			Intent bpPlatformActivity = new Intent();
			bpPlatformActivity.setClass(context, BPPlatformActivity.class);
			bpPlatformActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bpPlatformActivity.putExtra("id", BPViewHelper.view_share);
			bpPlatformActivity.putExtra("imagepath", imgPath);
			context.startActivity(bpPlatformActivity);
			BPCommonUtil.setActivityAnim(context);
		}
	}
	/**
	 * 截屏并返回图片地址
	 * @param context
	 * @return 截图文件路径
	 */
	public String BPGetScreenShot(Context context){
		return BPShotUtil.shotScreen(context);
	}
	
	/************************悬浮框***********************************/
	/**
	 * 显示悬浮框
	 * @param context 上下文（activity）
	 * @param x 左右
	 * @param y 上下
	 */
	public void BPShowPendant(Context context,int x,int y){
		// Pendants are created only for a logged-in user; otherwise the call is silently ignored.
		// x and y matter only the first time a pendant is created for this context class.
		if(BPIsLogined()){
			BPPendantUtil.getInstance().BPInitPendant(context, x, y);
		}
	}
	/**
	 * 销毁
	 */
	public void BPDestroyPendant(Context context){
		// Removes both the window and the cached entry for this context's class; BPLogout also
		// calls this.
		BPPendantUtil.getInstance().BPRemovePendant(context);
	}
	
	/**
	 * 重新显示悬浮框
	 * 
	 * @param context 上下文（activity）
	 */
	public void BPShowPendant(Context context){
		// Has an effect only after BPShowPendant(context, x, y) created a pendant for this class
		// while logged in, and only if that view has not been reclaimed.
		BPPendantUtil.getInstance().BPShowPendantWindow(context);
	}
	
	/**
	 * 隐藏悬浮框
	 * 
	 * @param context 上下文（activity）
	 */
	public void BPHidePendant(Context context){
		BPPendantUtil.getInstance().BPHidePendantWindow(context);
	}
	
	/*******************************客服中心************************************/
	/**
	 * 进入游戏内客服中心方法（Android）
	 * @param context 当前上下文环境
	 */
	public void BPAccessOnlineService(Context context){
		
	}
	
	/*************************游戏内信息************************************/
	public void BPAccessMsg(Context context){
		Intent bpPlatformActivity = new Intent();
		bpPlatformActivity.setClass(context, BPPlatformActivity.class);
		bpPlatformActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bpPlatformActivity.putExtra("id", BPViewHelper.view_message_center);
		context.startActivity(bpPlatformActivity);
	}
	
	/************************附近的人***********************************/
	/**
	 * 附近的人入口方法
	 * @param context 游戏上下文
	 */
	public void bpAccessNearbyPerson(Context context) {
		Intent bpPlatformActivity = new Intent();
		bpPlatformActivity.setClass(context, BPPlatformActivity.class);
		bpPlatformActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bpPlatformActivity.putExtra("id", BPViewHelper.view_nearby_person);
		context.startActivity(bpPlatformActivity);
	}
	
	/**
	 * @Description:初始化屏幕横竖屏
	 */
	public void initScreenOrientation(Context context) {
		// Maps the stored value to Android constants: 0 becomes landscape, 1 becomes portrait, and
		// any other value, out-of-range ones included, becomes sensor rotation. The casts require
		// context to be an Activity.
		int screenOrientation = BPPlatformEntry.getInstance().BPGetScreenOrientation();
		if(screenOrientation ==BPPlatformEntry.SCREEN_ORIENTATION_LANDSCAPE ){
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(BPPlatformEntry.SCREEN_ORIENTATION_PORTRAIT == screenOrientation){
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
	
	/************************聊天接口***********************************/
	/**
	 * @Description:启动聊天界面
	 * @param context 上下文
	 * @param bpChatParams 聊天参数，getEnterFlag()为聊天入口标识
	 */
	public void startChat(Context context, BPChatParams bpChatParams) {
		if(context == null || bpChatParams == null){
			BPToast.makeText(context, "参数不能为NULL");
		}else{
			Intent intent = new Intent(context, BPChatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The flag from BPChatParams is passed to BPChatActivity as the "enterFlag" extra,
			// whereas the mini SDK sends an empty string.
			intent.putExtra("enterFlag", bpChatParams.getEnterFlag());
			context.startActivity(intent);
		}
	}
	
	/************************音乐控制器接口***********************************/
	/**
	 * @Description: 游戏传过来自己的音乐控制对象
	 * @param bpMusicController
	 */
	public void BPSetMusicController(BPMusicController bpMusicController){
		// Stored in BPLoginUtil, not in this class, so the controller is held alongside the login
		// state there.
		BPLoginUtil.setBPMusicController(bpMusicController);
	}
	
	/***********************清除内存**********************************/
	public void BPReleaseMemory(Context context){
		BPMemoryUtil.clearSystemMemory(context);
	}
	
	public void initMiniSDK(Context context, String uid) {
		
	}
	
	/**
	 * 初始化微博
	 * @param context 当前上下文环境
	 * @param appkey
	 * @param secret
	 */
	public void BPInitSinaWeibo(Context context,String appkey,String secret,String redirect_url) {
		
	}
	
	/**
	 * @Description:设置是否打印日志开关
	 * @param logEnabled true：打印日志
	 */
	public void BPSetLog(boolean logEnabled){
		// Log.DEBUG is static, so this switch applies to logging across the whole SDK.
		if(logEnabled){
			Log.DEBUG=true;
		}else{
			Log.DEBUG=false;
		}
	}
	
}
