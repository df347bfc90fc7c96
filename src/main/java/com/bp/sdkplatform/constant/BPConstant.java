/*
 * Collects SDK-wide constants: server entry points, message codes, login, order, payment and bank
 * type codes, database and table names, and broadcast actions. A few non-final static strings hold
 * payment text, a ratio and a service phone number that can be changed at runtime. Several URLs
 * repeat values from BPServerPath as separate fields, so changing one does not change the other.
 */
package com.bp.sdkplatform.constant;

import android.os.Environment;

public class BPConstant {

	public static final String SDK_SERVER_URL = "http://sdk10.gamehub.example/index.php";

	/**
	 * This is negative, so it never collides with the positive message codes below.
	 */
	public static final int MSG_NETWORK_UNAVAILABLE = -1;

	public static final int MSG_GET_BP_INFO = 0x2;

	public static final int MSG_GET_CHECK_PAY = 0x3;

	public static final int MSG_GET_ENSURE_PAY = 0x4;

	public static final int MSG_GET_PAY_RATIO = 0x5;

	public static final int MSG_GET_PAY_INFO = 0x6;

	public static final int MSG_GET_PERSON_GIFT = 0x7;

	/**
	 * The message codes are not contiguous. Among 2 to 23, the values 8, 9, 11 and 12 are not
	 * assigned here, but all the assigned values are distinct.
	 */
	public static final int MSG_GET_GIFT_DETAIL = 0x0a;


	/**获取游戏公告*/
	public static final int MSG_GET_ANNOUNCEMENT = 0x14;

	/**
	 * 0x12 and 0x13 fall between MSG_GET_PAY_LIST (0x11) and MSG_GET_ANNOUNCEMENT (0x14) in value,
	 * even though they are declared out of that order.
	 */
	public static final int MSG_GET_NEW_PAY = 0x12;

	public static final int MSG_GET_DETAIL_INFO = 0x13;

	/**游戏bug列表*/
	public static final int MSG_GET_BUG_LIST = 0x0d;
	/**获取某个bug的详细信息*/
	public static final int MSG_GET_BUG_DETAIL = 0x0e;
	/**获取周边的人*/
	public static final int MSG_GET_NEARBY_PERSON = 0x0f;

	/**获取用户余额*/
	public static final int MSG_GET_UER_BALANCE = 0x10;
	
	/**获取消费列表*/
	public static final int MSG_GET_PAY_LIST = 0x11;
	
	/**提交bug消息*/
	public static final int MSG_BUG_SUBMIT = 0x15;
	
	/**提交bug消息错误 */
	public static final int MSG_BUG_SUBMIT_ERROR = 0x16;
	
	/**提交bug消息成功*/
	public static final int MSG_BUG_SUBMITE_SUCCESS = 0x17;
	
	public static final String MSG_SERVER_URL = "http://msg10.gamehub.example/index.php";

	public static final String SENTIVE_WORDS_ROOT_URL = "http://service.gamehub.example/index.php";

	public static final String SINA_CONSUMER_KEY = "YOUR_SINA_CONSUMER_KEY";

	public static final String SINA_REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";

	/**
	 * DATA_BASE and DATABASE_NAME are two different database names, and code that opens a database
	 * must pick the intended one.
	 */
	public static final String DATA_BASE = "bpdatabase";
	
	public static final String BP_PERSONAL_GIFT_TABLE = "personalgift";

	public static final String GREAT_GAME_BROAD_ACTION = "com.greatgame.com";

	/**
	 * The login source codes run from 0 to 3, and 0 means no third-party login.
	 */
	public static final int LOGIN_BY_NONE = 0x0;
	public static final int LOGIN_BY_SINA_WEIBO = 0x1;
	public static final int LOGIN_BY_TENCENT_WEIBO = 0x2;
	public static final int LOGIN_BY_TENCENT_QQ = 0x3;
	
	/**微信APPID*/
	public static final String WX_APP_ID    = "YOUR_WX_APP_ID";
	
	public static final String THIRD_LOGIN_PATH = "http://account20.playnet.example/sdk/index.php";
	
	public static final String BP_KEY_ORDER_INFO = "orderInfo";
	
	public static final String DATABASE_NAME = "GreatGreatHub" ;//数据库名
	
	//向服务器发送信息时的入口地址
	public static final String BP_PATH_APP = "http://sdk10.gamehub.example/index.php?";

	/**
	 * This has the same value as BP_PATH_APP. Like BP_PATH_PAY and BP_PATH_LOGIN, it ends in "?",
	 * so callers append the query string directly.
	 */
	public static final String BP_PATH_APP_CONTENT = "http://sdk10.gamehub.example/index.php?";

	public static final String BP_PATH_PAY = "http://paygw.playnet.example/gateway/index.php?"; 
	
	public static final String BP_PATH_LOGIN = "http://account20.playnet.example/sdk/index.php?";

	public static final String BP_PATH_DOMAIN = "http://files.gamehub.example/";
	
	public static final long BP_AUTO_DISSMISS_TIME = -1;
	
	/**
	 * The tags 11 and 12 are distinct, so the announcement and dialog can be told apart.
	 */
	public static final int BP_TAG_ANNO      = 11;	
	
	public static final int BP_TAG_DIALOG    = 12;
	
	//**充值的订单种类*/
	public static final int BP_ORDER_TYPE_RECHARGE = 1;
	
	public static final int BP_ORDER_TYPE_EXCHANGE = 2;
	
	/**
	 * The order types run from 1 to 3: recharge, exchange and present.
	 */
	public static final int BP_ORDER_TYPE_PRESENT = 3;
	
	
	/** 聊天图片录音的地址  */
	public static final String TRENDS_FILE_PATH =Environment
												.getExternalStorageDirectory() + "/bpsdk/tempimg/";
	
	/**
	 * These payment result codes, from 1 to 3, overlap in value with other code sets in this
	 * class, so they are only meaningful in their own context.
	 */
	public static final int BP_ALIPAY_CODE_NO_MSP = 1;
	public static final int BP_ALIPAY_CODE_ORDER_INFO_ERROR  = 2;
	public static final int BP_ALIPAY_CODE_UNKNOW_ERROR = 3;
	
	public static final String SDK_VERSION = "2.0.0";
	
	/**
	 * phone, subject, body, ratio and serviePhone are not final, so any code can reassign them at
	 * runtime.
	 */
	public static String phone   = "00-000-000";
	
	public static String subject = "大玩家币";
	
	public static String body = "购买大玩家币";
	
	/**
	 * ratio and serviePhone start as null, so readers must handle null until something sets them.
	 */
	public static String ratio = null;
	
	public static String serviePhone = null;
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	public static final String ONLINE_BROAD_CAST_ACTION = "greatgame.online.service";
	/**
	 * Receivers must register for the exact action strings used here for online and system
	 * broadcasts.
	 */
	public static final String SYSTEM_BROAD_CAST_ACTION = "systemBroad";//系统消息广播
	/**
	 * The bank codes run from 1 to 6, and the app-based and web Alipay flows have separate values.
	 */
	public static final int BP_BANK_ALIYPAY   = 1;//支付宝支付
	public static final int BP_BANK_ALIYPAY_WEB   = 2;//支付宝网页支付
	public static final int BP_BANK_UNIONPAY  = 3;//银联支付
	public static final int BP_BANK_TENPAY    = 4;//财付通支付
	public static final int BP_BANK_NOTEPAY    = 5;//话费支付
	public static final int BP_BANK_CARDEPAY    = 6;//运营商支付
	
	/**
	 * These name the two boolean values, so calls read as needing input or not.
	 */
	public static final boolean BP_INPUT_NEEDED = true;
	public static final boolean BP_INPUT_UN_NEED = false;
}
