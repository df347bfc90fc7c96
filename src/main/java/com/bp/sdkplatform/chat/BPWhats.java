/*
 * Defines distinct integer codes from 1 to 33 with no gaps, one for each chat, login, account and
 * configuration event named in its comments. Every value is unique within this class, so a switch
 * over them can tell each case apart. Values such as 2 and 3 are also used by the message codes in
 * BPConstant, so a receiver cannot tell the two sets apart by value alone.
 */
package com.bp.sdkplatform.chat;

/**
 * All fields are static final ints, so Java inlines them into the code that reads them, and
 * renumbering one requires recompiling that code.
 */
public class BPWhats {
	/**
	 * 选择图片
	 */
	public static final int CHOOSE_IMAGE = 1;
	/**
	 * 获取了图片
	 */
	public static final int IMAGE_PREVIEW_RESULT_CODE = 2;
	/**
	 * 加载聊天记录
	 */
	public static final int LOAD_HISTORY_CHAT_MSG = 3;
	/**
	 * 改变录音背景
	 */
	public static final int CHG_RECORD_BG = 4;
	/**
	 * 刷新适配器
	 */
	public static final int REFRESH_CHAT_ADPAPTER = 5;
	/**
	 * 拍照回调
	 */
	public static final int RESULT_FOR_TAKE_PICTURE = 6;
	/**
	 * 获取位置回调
	 */
	public static final int RESULT_FOR_LOCATION = 7;
	/**
	 * 网络错误
	 */
	public static final int NETWORK_BAD = 8;
	/**
	 * SDCard不存在
	 */
	public static final int SDCARD_NOT_EXIST = 9;
	/**
	 * 关闭下拉刷新
	 */
	public static final int CLOSE_PULL_FRESH = 10;
	/**
	 * 刷新滚动状态
	 */
	public static final int REFRESH_NOMAL_SCOLL_STATE = 11;
	/**
	 * 数据加载完成
	 */
	public static final int LOAD_DATA_OVER = 12;
	/**
	 * 获取位置失败
	 */
	public static final int FAILED_TO_GET_GPS = 13;
	/**
	 * 上移取消发送
	 */
	public static final int MOVE_UP_TO_CANCEL_SEND = 14;
	/**
	 * 录音时间太短
	 */
	public static final int TOO_SHORT_VOICE_LENGTH = 15;
	/**
	 * 重新发送消息
	 */
	public static final int RESEND_CHAT_MSG = 16;
	/**
	 * 删除发送失败消息
	 */
	public static final int DEL_FAILED_MSG = 17;
	/**
	 * 由于黑名单而禁止发送消息
	 */
	public static final int NOT_SEND_MSG_FOR_BLACK = 18;
	/**
	 * 清除聊天记录
	 */
	public static final int CLEAR_ONLINE_CHAT_MSG = 19;
	/**
	 * 新浪微博登陆
	 */
	public static final int SINA_LOGIN_RESULT = 20;
	/**
	 * 腾讯qq登陆
	 */
	public static final int QQ_LOGIN_RESULT = 21;
	/**
	 * 正常登陆结果
	 */
	public static final int NORMAL_LOGIN_RESULT = 22;
	/**
	 * 登陆失败
	 */
	public static final int LOGIN_FAILED = 23;
	/**
	 *修改用户名
	 */
	public static final int UPDATE_USER_NAME_RESULT = 24;
	/**
	 *请检查网络
	 */
	public static final int SERVER_CONNECT_ERROR = 25;
	/**
	 *修改密码
	 */
	public static final int UPDATE_USER_PASSWD_RESULT = 26;
	/**
	 *自动注册并登陆
	 */
	public static final int AUTO_REGISTER_LOGIN = 27;
	/**
	 *手动登陆
	 */
	public static final int MANUAL_LOGIN = 28;
	/**
	 *修改通知内容
	 */
	public static final int UPDATE_CONTENT = 29;
	/**
	 *更新用户信息
	 */
	public static final int UPDATE_USERINFO = 30;
	/**
	 *获取系统配置
	 */
	public static final int GET_SYS_CONFIG = 31;
	/**
	 *注销
	 */
	public static final int LOGOUT =            32;
		
	/**第三方账号自动登陆*/
	public static final int THIRD_ACCOUNT_AUTO_LOGIN = 33;
	
}
