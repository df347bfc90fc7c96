/*
 * Pulls three kinds of data from the server and stores or publishes them: the game icon URL,
 * offline chat messages and offline system messages. Each public fetch method starts its own
 * thread and posts the HTTP result to a handler bound to the main looper. The handler picks a
 * parse method by message code, so JSON parsing, database writes and broadcasts all run on the
 * main thread. The static dbUtil is assigned only in getInstance, so every path that touches it
 * relies on getInstance having been called first. System messages are broadcast under a permission
 * that registerSystemBroadcast also requires of its receiver.
 */
package com.bp.sdkplatform.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bp.sdkplatform.application.BPApplication;
import com.bp.sdkplatform.application.MessageBroadcastReceiver;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.db.BPDBUtil;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.PrefUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BPChatUtil {
	public static BPChatUtil chatUtil = null;
	public static BPDBUtil dbUtil = null;
	
	/**
	 * Creates the instance and the database helper on first use; later calls return the same
	 * objects.
	 */
	public static BPChatUtil getInstance(){
		if(chatUtil == null){
			chatUtil = new BPChatUtil();
		}
		if(dbUtil == null){
			dbUtil = BPDBUtil.getInstance();
		}
		return chatUtil;
	}
	
	public static final int PARSE_GAME_ICON = 1111;
	public static final int PARSE_OFFLINE_SERVICE_CHAT_MSG = 1112;	// 得到离线消息
	public static final int PARSE_SYSTEM_OFFLINE_MSG = 1113;	// 得到离线系统消息
	
	String gameIcon = "";
	
	/**
	 * Receives each fetch result on the main thread. msg.obj is turned into text with
	 * String.valueOf, so a null result becomes the text null, which then fails JSON parsing and is
	 * logged by the parser's catch.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		
		public void  handleMessage(Message msg) {
			switch (msg.what) {
			// The icon result is parsed without the empty or 0 check that the other two cases
			// apply.
			case PARSE_GAME_ICON:
				parseGameIcon(String.valueOf(msg.obj));
				break;
			case PARSE_OFFLINE_SERVICE_CHAT_MSG:
				String offlineServiceChatMsg = String.valueOf(msg.obj);
				// An empty body or 0 means there is nothing to import, so parsing is skipped.
				if(offlineServiceChatMsg.equals("") ||offlineServiceChatMsg.equals("0") ){
					return;
				}
				parseOfflineServiceChatMsg(offlineServiceChatMsg);
				break;
			case PARSE_SYSTEM_OFFLINE_MSG:
				String systemOfflineMsg = String.valueOf(msg.obj);
				Log.e("离线消息", systemOfflineMsg);
				if(systemOfflineMsg.equals("") ||systemOfflineMsg.equals("0") ){
					return;
				}
				parseOfflineSystemMsg(systemOfflineMsg);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取游戏头像
	 */
	public void getGameIcon(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "game");
					params.put("operation", "getGameIcon");
					params.put("gameid", BPUserInfo.getInstance().getGameId());
					params.put("token", BPUserInfo.getInstance().getToken());
					params.put("mac", BPUserInfo.getInstance().getMacAddress());
					params.put("driverOS", "2");
					
					String result = BPChatHelper.sendMsgToServer("http://sdk10.example/index.php", params);
					// Parsing is handed to the main-thread handler. If sendMsgToServer throws, no
					// message is posted and gameIcon keeps its value.
					handler.obtainMessage(PARSE_GAME_ICON, result).sendToTarget();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start(); 
	}
	
	private void parseGameIcon(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing or JSON-null icon keeps the previous gameIcon, which starts empty, and
			// that value is still written to BPUserInfo.
			if(!jsonObject.isNull("icon")){
				gameIcon = jsonObject.getString("icon");
			}
			BPUserInfo.getInstance().setGameIconUrl(gameIcon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载离线消息
	 */
	public void downLoadOfflineServiceChatMsg(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("game_id", BPUserInfo.getInstance().getGameId());
					// uptime is the newest stored message time, which the server receives with the
					// request. With no stored time it falls back to 1.
					params.put("uptime", dbUtil.getLastMsgTime() == null ? "1" : dbUtil.getLastMsgTime());
					String result = BPChatHelper.sendMsgToServer("http://service.example/index.php/chat/getSDKOffLineChats", params);
					handler.obtainMessage(PARSE_OFFLINE_SERVICE_CHAT_MSG, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start(); 
	}
	
	/**
	 * 解析离线消息
	 * @param result
	 */
	private void parseOfflineServiceChatMsg(String result) {
		try {
			JSONArray jsons = new JSONArray(result);
			int size = jsons.length();
			// A missing key throws before saveChatMsgToDB and ends the whole loop in the outer
			// catch. Items saved earlier stay in the database.
			for(int index = 0; index < size; index++){
				HashMap<String, String> msgMap = new HashMap<String, String>();
				JSONObject json = jsons.getJSONObject(index);
				String fid = json.getString("fid");
				String nickName = json.getString("nickname");
				String image = json.getString("image");
				String tid = json.getString("tid");
				String time = json.getString("time");
				String msgType = json.getString("msgtype");
				// Type 1 stores content, 2 stores picname, 3 stores soundfile and soundlength, and
				// 4 stores gps and position. Any other type keeps only the shared fields below.
				if(msgType.equals("1")){
					String content = json.getString("content");
					msgMap.put("content", content);
				}else if(msgType.equals("2")){
					String picName = json.getString("picname");
					msgMap.put("picname", picName);
				}else if(msgType.equals("3")){
					String soundFile = json.getString("soundfile");
					String soundLength = json.getString("soundlength");
					msgMap.put("soundfile", soundFile);
					msgMap.put("soundlength", soundLength);
				}else if(msgType.equals("4")){
					String gps = json.getString("gps");
					String position = json.getString("position");
					msgMap.put("gps", gps);
					msgMap.put("position", position);
				}
				msgMap.put("fid", fid);
				msgMap.put("tid", tid);
				msgMap.put("image", image);
				msgMap.put("nickname", nickName);
				// Imported rows are stored with msgstatus 0 and ismyMsg N, alongside sender,
				// receiver, avatar, nickname and time.
				msgMap.put("msgstatus", "0");
				msgMap.put("ismyMsg", "N");
				msgMap.put("time", time);
				dbUtil.saveChatMsgToDB(msgMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载离线系统消息
	 */
	public void getOffLineSystemMsg(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e("开机", "----------getOffLineSystemMsg---------");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", PrefUtil.getPref("uid", ""));
					params.put("game_id", BPUserInfo.getInstance().getGameId());
					String lastTime = dbUtil.getSystemMsgLastTime();
					// With no stored system message time, an empty uptime is sent instead of the 1
					// used for chat messages.
					if(lastTime == null){
						lastTime = "";
					}
					params.put("uptime", lastTime);
					String result = BPChatHelper.sendMsgToServer("http://service.example/index.php/systemMsg/getSDKOffLineSystemMsg", params);
					Log.e("开机", "----------result---------");

					handler.obtainMessage(PARSE_SYSTEM_OFFLINE_MSG, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 解析离线系统消息
	 * @param result
	 */
	private void parseOfflineSystemMsg(String result) {
		try {
			Log.e("开机", "----------parseOfflineSystemMsg---------");

			JSONArray jsons = new JSONArray(result);
			int size = jsons.length();
			// Each item is saved, broadcast and then acknowledged, in that order. A missing key
			// stops the loop, so later items are neither saved nor acknowledged.
			for(int index = 0; index < size; index++){
				JSONObject json = jsons.getJSONObject(index);
				String fid = json.getString("fid");
				String msgid = json.getString("msg_id");
				String title = json.getString("title");
				String type = json.getString("type");
				String content = json.getString("content");
				String time = json.getString("time");
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("fid", fid);
				// The JSON key msg_id is stored under msgid.
				data.put("msgid", msgid);
				data.put("title", title);
				data.put("type", type);
				data.put("content", content);
				data.put("time", time);
				dbUtil.saveSystemMsg(data);
				sendSystemBroadCast("systemMsgType", content, title);
				//发送接收离线消息确认
				sendReceiveNoteToServer(PrefUtil.getPref("uid", ""), msgid, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送消息接收确认
	 * @param uid
	 * @param msgId
	 * @param type
	 */
	private void sendReceiveNoteToServer(final String uid, final String msgId, final String type){
		// Each acknowledgement runs on its own thread and its result is ignored, so a failure is
		// only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("msg_id", msgId);
					params.put("type", type);
					BPChatHelper.sendMsgToServer("http://service.example/index.php/systemMsg/receiveServiceMessage", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 发送系统消息广播
	 * @param systemMsgType
	 * @param content
	 * @param title
	 */
	private void sendSystemBroadCast(String systemMsgType, String content, String title) {
		Intent intent = new Intent();
		// A null content or title leaves that extra out rather than storing null.
		if(content != null){
			intent.putExtra("msgcontent", content);
		}
		if(title != null){
			intent.putExtra("title", title);
		}
		intent.setAction(BPConstant.ONLINE_BROAD_CAST_ACTION);
		// systype carries the first argument; parseOfflineSystemMsg always passes the literal
		// systemMsgType.
		intent.putExtra("systype", systemMsgType);
		// Only receivers holding BroadCastPermission get this intent.
		BPApplication.getInstance().sendBroadcast(intent, BPApplication.BroadCastPermission);
	}
	
	/**
	 * 注册系统消息广播
	 */
	public static void registerSystemBroadcast(){
		// Registers the shared receiver for the same action and permission that
		// sendSystemBroadcast uses. The null handler means onReceive runs on the main thread.
		MessageBroadcastReceiver receiver = MessageBroadcastReceiver.getInstance();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BPConstant.ONLINE_BROAD_CAST_ACTION);
		BPApplication.getInstance().registerReceiver(receiver, intentFilter, BPApplication.BroadCastPermission, null);
	}
	
}
