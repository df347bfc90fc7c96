/*
 * Acts as the game-facing entry point for the mini SDK. It is a lazily created singleton whose
 * static fields hold the screen orientation and the "started by the platform" flag for the whole
 * process. initMiniSDK has to run first: basicInit sets up channel, device, location, chat and
 * cache state, and then BPLoginUtil.miniSDKLogin logs in with the caller's third-party uid. The UI
 * methods build an explicit Intent to a platform activity, and for BPPlatformActivity they pass an
 * "id" extra that picks the page from BPViewHelper. FLAG_ACTIVITY_NEW_TASK is added so that a
 * non-Activity Context can also start these activities.
 */
package com.bp.sdkplatform.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.bp.sdkplatform.activity.BPPayActivity;
import com.bp.sdkplatform.activity.BPPlatformActivity;
import com.bp.sdkplatform.callPackBeans.BPRechargeCallBack;
import com.bp.sdkplatform.chat.BPChatActivity;
import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.chat.BPChatUtil;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.download.BPAppMiniUpdateAsyncTask;
import com.bp.sdkplatform.listener.BPInitDidFinishListener;
import com.bp.sdkplatform.payplatform.BPOrderInfo;
import com.bp.sdkplatform.share.BPShareUtil;
import com.bp.sdkplatform.share.BPShotUtil;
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
import com.bp.sdkplatform.view.BPForumView;
import com.bp.sdkplatform.view.BPViewHelper;

import java.util.Locale;

public class BPMiniSDKEntry {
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
	 * Static, so one value is shared by every caller for the life of the process. It stays
	 * landscape (0) until BPSetScreenOrientation runs.
	 */
	private static int mScreenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
	/**
	 * Filled on the first getInstance call and returned unchanged by every later call.
	 */
	private static BPMiniSDKEntry mBPEnterPlatform = null;
	/**
	 * Written only by BPFlagInitInLaunchActivity, so it reads false until that method has run.
	 */
	private static boolean mIsAutoStart = false;
	
	/**中文*/
	public final static int BP_LANG_CHINESE 	= 1; 
	/**英文*/
	public final static int BP_LANG_ENGLISH 	= 2; 
	
	public static BPMiniSDKEntry getInstance() {
		if (mBPEnterPlatform == null) {
			mBPEnterPlatform = new BPMiniSDKEntry();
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
		// Stored as given with no range check, and BPGetScreenOrientation returns this raw value.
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
		// getStringExtra returns null when the launch Intent has no "openType" extra.
		String openType = act.getIntent().getStringExtra("openType");
		Log.e("bpsdk", "openType = " + openType);
		// Putting the literal first means a null openType does not throw. Null or any other value
		// clears the flag, so a later launch without the extra resets it.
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
	 * 小游戏初始化
	 */
	public void initMiniSDK(Context context,String thirdUid) {
		// basicInit must finish first so that the channel id, MAC address and chat setup exist
		// before miniSDKLogin uses BPUserInfo.
		basicInit(context);
		BPLoginUtil.miniSDKLogin(context,thirdUid);
	}
	
	/**
	 * Uses the fixed channel id "10002". Unlike BPPlatformEntry.BPSDKInit, there is no network
	 * check, update task or alarm service here, and every step runs unconditionally.
	 */
	private void basicInit(Context context) {
		//初始化频道ID
		BPCommonUtil.initChannelId(context, "10002");
		//获取mac地址
		BPUserInfo.getInstance().setMacAddress(HttpUtil.getLocalMacAddress(context));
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
	 * 平台语言设置接口，当前总是设置为中文
	 * @param languageId 参数1：中文 2：英文
	 */
	public void BPSetLanguage(Context context,int languageId){
		Resources resource = context.getResources();
		Configuration config = resource.getConfiguration();
		config.locale = new Locale("zh", "CN");
		// Changes the shared Resources configuration in place, so text loaded from this context
		// afterwards uses zh_CN resources.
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
		// The "id" extra tells BPPlatformActivity to show the account-management view.
		bpPlatformActivity.putExtra("id", BPViewHelper.view_acc_manager);
		context.startActivity(bpPlatformActivity);
		// Runs after startActivity so that the transition animation applies to the launch just
		// made.
		BPCommonUtil.setActivityAnim(context);
	}
	
	/************************角色信息提交***********************************/
	/**
	 * 提交角色到平台接口
	 * @param context 当前上下文环境
	 * @param bpRoleInfo 角色BPRoleInfo对象
	 * @param isCreatRole 角色创建类型  false：角色信息提交  true：角色创建
	 */
	public void BPPostGameRoleInfo(Context context, BPRoleInfo bpRoleInfo,boolean isCreatRole){
		// isCreatRole is passed through unchanged; BPLoginUtil chooses between the role-creation
		// and role-update submission.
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
		// The order travels as an Intent extra, so BPOrderInfo must be a type that Intent.putExtra
		// accepts, i.e. Parcelable or Serializable.
		intent.putExtra(BPConstant.BP_KEY_ORDER_INFO, orderInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//设置订单的回调函数
		BPCallBackUtil.getInstance().setRechargeCallBack(rechargeCallBack);
		// The callback was stored in BPCallBackUtil just before this, rather than in the Intent,
		// so it is already in place when BPPayActivity starts.
		context.startActivity(intent);
		BPCommonUtil.setActivityAnim(context);
	}
	
	/**
	 * Shared launcher for the forum, strategy and trends pages. It maps forum_type to a page id
	 * and also passes forum_type itself. An unrecognised type hits the default branch, so no "id"
	 * extra is set and only "forum_type" is sent. No transition animation is applied here.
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
		// A null path skips the rename and is passed on as null.
		if(imgPath != null){
			int s =  imgPath.lastIndexOf(".");
			// A dot before the last slash belongs to a directory, not the file. For example, in
			// "/sd/a.b/img" the dot is at 5 and the last slash at 7, so the result is
			// "/sd/a.b/img.png".
			if(s == -1 || s < imgPath.lastIndexOf("/")){
				//也就是说，文件没有扩展名
				imgPath += ".png";
			}else{
				// An existing extension is replaced: "/sd/shot.jpg" becomes "/sd/shot.png". Only
				// the path string changes; this method does not touch the file.
				imgPath = imgPath.substring(0, s) + ".png";
			}
		}
		// Background mode submits the share directly with no UI. Otherwise the share page receives
		// the rewritten path under "imagepath".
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
	
	/*************************游戏内信息************************************/
	public void BPAccessMsg(Context context){
		// Opens the message-center page without the transition animation that account management
		// applies.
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
	
	/************************聊天接口***********************************/
	/**
	 * @Description:启动聊天界面
	 * @param context 上下文
	 */
	public void bpStartChat(Context context) {
		if(context == null){
			BPToast.makeText(context, "参数不能为NULL");
		}else{
			// The mini SDK always sends an empty enterFlag, whereas BPPlatformEntry.startChat
			// takes the flag from BPChatParams.
			Intent intent = new Intent(context, BPChatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("enterFlag", "");
			context.startActivity(intent);
		}
	}
	
	/**
	 * 检查更新，完成后回调游戏传入的监听
	 */
	public void bpCheckUpdate(Context context,BPInitDidFinishListener initListener) {
		// The AsyncTask runs the check off the caller's thread, so this returns at once.
		// initListener is handed to the task, not called here.
		new BPAppMiniUpdateAsyncTask(context, initListener).execute();
	}
	
	/***********************清除内存**********************************/
	public void BPReleaseMemory(Context context){
		BPMemoryUtil.clearSystemMemory(context);
	}
	
	/**
	 * @Description:设置是否打印日志开关
	 * @param logEnabled true：打印日志
	 */
	public void BPSetLog(boolean logEnabled){
		// Log.DEBUG is static, so the switch applies to every Log call across the SDK, not just
		// this instance.
		if(logEnabled){
			Log.DEBUG=true;
		}else{
			Log.DEBUG=false;
		}
	}
	
}
