/*
 * Sends account, role, feed and config requests to the servers, each on a new thread, and reports
 * back through an Android Handler. Each method fills a map whose action and operation pick the
 * server operation and adds shared values read from the BPUserInfo singleton. It posts the map
 * with BPChatHelper.sendMsgToServer and sends the raw reply string as the obj of a message whose
 * what is a BPWhats code. BPUserInfo must already hold the ids and, where sent, uid and token,
 * because they are read inside the thread.
 */
package com.bp.sdkplatform.util;

import android.content.Context;
import android.os.Handler;

import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.chat.BPWhats;
import com.sdk.util.DES;

import java.util.HashMap;
import java.util.Map;

public class BPHttpAction {

	/**
	 * Whatever string the server returns, acceptance or refusal, arrives under
	 * NORMAL_LOGIN_RESULT. Only a thrown exception becomes LOGIN_FAILED.
	 */
	public static void normalLogin(final String userName,final String password, final Handler handler) {
		
		 // The request runs off the caller's thread because the network send blocks. The Handler
		 // delivers the message on its own Looper thread.
		 new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action","user");
					params.put("operation","userLogin");
					params.put("username",userName);
					params.put("password",password);
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					// deviceType is the literal 1 in every request here that sends it.
					params.put("deviceType", "1");
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					params.put("macAddress", BPUserInfo.getInstance().getMacAddress());
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", params);
					handler.obtainMessage(BPWhats.NORMAL_LOGIN_RESULT,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.LOGIN_FAILED);
				}
			}
		}).start();

	}
	/**
	 * Requests fastEnter using only device, client, game and channel identifiers, with no username
	 * or password. The reply comes back as AUTO_REGISTER_LOGIN.
	 */
	public static void autoRegister(final Handler handler){
		
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action","user");
					params.put("operation","fastEnter");
					params.put("deviceType", "1");
					params.put("macAddress", BPUserInfo.getInstance().getMacAddress());
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", params);					
					handler.obtainMessage(BPWhats.AUTO_REGISTER_LOGIN,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.LOGIN_FAILED);
				}
			}
		}).start();
		
	}
	
	/*
	 * manual login
	 */
	public static void manualLogin(final String userName,final String passwd, final Handler handler) {
		
		// Despite the method name, this sends operation userReg with the given username and
		// password, and the reply is posted as MANUAL_LOGIN.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("action","user");
					params.put("operation","userReg");
					params.put("username",userName);
					params.put("password",passwd);
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					params.put("deviceType", "1");
					params.put("macAddress", BPUserInfo.getInstance().getMacAddress());
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", params);
					handler.obtainMessage(BPWhats.MANUAL_LOGIN,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.LOGIN_FAILED);
				}
			}
		}).start();
		
	}
	
	/*
	 * sina login
	 */
	public static void sinaLogin(final Context context,final String userSinaId,final String sinaNickName, final Handler handler){
		// The external account id is sent only after DES.encryptDES, under the key name key,
		// together with the nickname. The MAC comes from HttpUtil.getLocalMacAddress(context)
		// instead of BPUserInfo, which is why a Context is needed. No gameId is sent.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action","user");
					params.put("operation","sinaLogin");
					params.put("key",DES.encryptDES(userSinaId));
					params.put("nickname",sinaNickName);
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					params.put("macAddress",HttpUtil.getLocalMacAddress(context));
					params.put("deviceType", "1");
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php", params);
					handler.obtainMessage(BPWhats.SINA_LOGIN_RESULT,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.LOGIN_FAILED);
				}
			}
		}).start();
	}

	/*
	 * qq login
	 */
	public static void qqLogin(final Context context,final String qqSdkId,final String qqNickName, final Handler handler) {
		// Same request shape as sinaLogin, with operation qqLogin and reply code QQ_LOGIN_RESULT.
		// If encryption throws, nothing is sent and LOGIN_FAILED is posted.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String, String> params_qqLogin = new HashMap<String, String>();
					params_qqLogin.put("action","user");
					params_qqLogin.put("operation","qqLogin");
					params_qqLogin.put("key",DES.encryptDES(qqSdkId));
					params_qqLogin.put("nickname",qqNickName);
					params_qqLogin.put("channelId", BPUserInfo.getInstance().getChannelId());
					params_qqLogin.put("macAddress",HttpUtil.getLocalMacAddress(context));
					params_qqLogin.put("deviceType", "1");
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php", params_qqLogin);
					handler.obtainMessage(BPWhats.QQ_LOGIN_RESULT,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.LOGIN_FAILED);
				}
			}
		}).start();
}

    /*
	 * update username
	 */
	public static void updateUserName(final String oldUserName,final String newUserName, final Handler handler) {
	
		// Reads uid and token from BPUserInfo, so they must already be set. Both the old and the
		// new name are sent, and the reply arrives as UPDATE_USER_NAME_RESULT. Failures are posted
		// as SERVER_CONNECT_ERROR, not LOGIN_FAILED.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action","user");
					params.put("operation","changeUsername");
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("token", BPUserInfo.getInstance().getToken());
					params.put("oldUsername", oldUserName);
					params.put("newUsername", newUserName);
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", params);
					handler.obtainMessage(BPWhats.UPDATE_USER_NAME_RESULT,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.SERVER_CONNECT_ERROR);
				}
			}
		}).start();
	
	}
	public static void updatePasswd(final String keyType,final String key,final String newPassword, final Handler handler) {
		
		// keyType and key go out unchanged as type and key; this method does not interpret them,
		// and the new password is sent as given.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action","user");
					params.put("operation","changePassword");
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("token", BPUserInfo.getInstance().getToken());
					params.put("type", keyType);
					params.put("key", key);
					params.put("newPassword", newPassword);
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", params);
					handler.obtainMessage(BPWhats.UPDATE_USER_PASSWD_RESULT,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.SERVER_CONNECT_ERROR);
				}
			}
		}).start();
		
	}
	public static void updateContent(final String content, final Handler handler) {
		
		// Posts a feed entry of type 0 tagged with the position and city that BPLocation last
		// stored in BPUserInfo.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action","userDynamic");
					params.put("operation","postedDynamic");
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("content",content);
					// Coordinates become text by concatenation, so a longitude of 116.5 is sent as
					// "116.5". The values are whatever BPUserInfo holds when the thread runs, so a
					// post made before any location reading carries that object's defaults.
					params.put("locationlng", "" + BPUserInfo.getInstance()
							.getLongitude());
					params.put("locationlat", "" + BPUserInfo.getInstance()
							.getLatitude());
					params.put("location", BPUserInfo.getInstance().getCity());
					params.put("type", "0");
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					String result = BPChatHelper.sendMsgToServer("http://social.example/index.php?", params);
					handler.obtainMessage(BPWhats.UPDATE_CONTENT,result).sendToTarget();
				} catch (Exception e) {
					// No stack trace is printed here; the failure shows only as
					// SERVER_CONNECT_ERROR.
					handler.sendEmptyMessage(BPWhats.SERVER_CONNECT_ERROR);
				}
			}
		}).start();
		
	}
	
	public static void updateUserInfo(final BPRoleInfo roleInfo,final boolean isCreatRole, final Handler handler){
		// isCreatRole picks addRole or updateRole. Only an update carries money, level and
		// is_change_icon 0, while both kinds send the role, server and user fields added after the
		// branch.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<String, String>();
					if (isCreatRole) {
						params.put("operation","addRole");
					}else {
						params.put("operation","updateRole");
						params.put("is_change_icon","0");
						params.put("role_money", "" + roleInfo.getRole_money());
						params.put("role_level", ""+roleInfo.getRole_level());
					}
					params.put("action","game");
					// The game id goes out twice, as game_id and as gameId, both from the same
					// getter.
					params.put("game_id", BPUserInfo.getInstance().getGameId());
					// Concatenating with "" turns each value into text, so a null object would
					// become the four-letter string null instead of a missing value.
					params.put("roleid", "" + roleInfo.getRoleId());
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("server_id", ""+roleInfo.getServerId());
					// The role name is put without conversion, so a null name stays a null map
					// value.
					params.put("name", roleInfo.getRoleName());
					params.put("token", BPUserInfo.getInstance().getToken());
					params.put("mac", BPUserInfo.getInstance().getMacAddress());
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					String result = BPChatHelper.sendMsgToServer("http://social.example/index.php?",params);
					handler.obtainMessage(BPWhats.UPDATE_USERINFO, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.SERVER_CONNECT_ERROR);
				}
			}
		}).start();
	}
	
	public static void getSysConfig (final Handler handler){
		// Fetches getConfig for the current game and channel. On failure the error is only
		// printed, so a caller waiting for GET_SYS_CONFIG gets no message at all.
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("action","system");
					params.put("operation","getConfig");
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					String result = BPChatHelper.sendMsgToServer("http://social.example/index.php?",params);
					handler.obtainMessage(BPWhats.GET_SYS_CONFIG, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/*
	 * 
	 * logout
	 * 
	 */
	public static void logout (final Handler handler){
		// Sends userLogout for the stored uid and posts LOGOUT with the reply. Like getSysConfig,
		// it sends nothing on failure, and it does not clear BPUserInfo itself.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action","user");
					params.put("operation","userLogout");
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?",params);
					handler.obtainMessage(BPWhats.LOGOUT,result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		}).start();
	}
	
	public static void miniSDKLogin(final Handler handler, final String thirdUid) {
		// Logs in with an account id from another SDK. Besides the plain fields, the request
		// carries a sign computed over channelId, thirdUid, mac and deviceType.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "user");
					params.put("operation", "thirdLogin");
					String channelId = BPUserInfo.getInstance().getChannelId();
					params.put("channelId",channelId);
					params.put("thirdUid",thirdUid);
					// Here the MAC comes from BPUserInfo and is sent under the key mac, not
					// macAddress as in the other login calls.
					String mac = BPUserInfo.getInstance().getMacAddress();
					params.put("mac", mac);
					String deviceType = "1";
					params.put("deviceType", deviceType);
					// Joins the four values with @ between fixed markers: channelId 7, thirdUid
					// abc, mac m and type 1 give !@#7@abc@m@1#@!. A null value is joined as the
					// text null, and any change of order or separators changes the MD5 digest.
					String sign = "!@#"+channelId+"@"+thirdUid+"@"+mac+"@"+deviceType+"#@!";
					sign = MD5Utils.toMD5(sign);
					params.put("sign", sign);
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", params);
					handler.obtainMessage(BPWhats.THIRD_ACCOUNT_AUTO_LOGIN, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BPWhats.LOGIN_FAILED);
				}

			}

		}).start();
	}
}
