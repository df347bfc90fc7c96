/*
 * Keeps the SDK's local SQLite store behind one lazily created helper: onCreate builds five
 * tables, and every read or write goes through getSqLiteDatabase. Chat and system messages are
 * stored under the current user's uid from BPUserInfo. Each save also inserts or updates a
 * messagecenter row, keyed by uid, fid and type ("1" chat, "2" system), that holds the latest
 * preview text and an unread count. Saving a received chat message also sends a broadcast. Every
 * query filters by the current uid, so the user must be set in BPUserInfo before any call.
 */
package com.bp.sdkplatform.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bp.sdkplatform.application.BPApplication;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.util.BPUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK的本地数据库：聊天消息、系统消息、消息中心、闹钟和应用自启动记录。
 */
public class BPDBUtil extends SQLiteOpenHelper {

	/** 聊天消息表的消息字段 */
	private static final String[] CHAT_KEYS = { "fid", "tid", "image", "nickname", "msgstatus", "ismyMsg", "time",
			"content", "picname", "soundfile", "soundlength", "gps", "position" };

	private static BPDBUtil dbUtil = null;

	private BPDBUtil(Context context) {
		// The schema version is fixed at 1, so onCreate runs only when the database file does not
		// exist yet.
		super(context, BPConstant.DATABASE_NAME, null, 1);
	}

	public static synchronized BPDBUtil getInstance() {
		if (dbUtil == null) {
			// The first call creates the single shared helper from BPApplication.getInstance();
			// synchronized so two threads cannot both create one.
			dbUtil = new BPDBUtil(BPApplication.getInstance());
		}
		return dbUtil;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table chatmsg (_id integer primary key autoincrement, uid text, fid text, tid text, image text,"
				+ " nickname text, msgstatus text, ismyMsg text, time text, content text, picname text, soundfile text,"
				+ " soundlength text, gps text, position text)");
		db.execSQL("create table systemmsg (_id integer primary key autoincrement, uid text, fid text, msgid text,"
				+ " title text, type text, content text, time text)");
		db.execSQL("create table messagecenter (_id integer primary key autoincrement, uid text, fid text, nickname text,"
				+ " image text, content text, status text, type text, time text, count integer)");
		db.execSQL("create table alarm (_id integer primary key autoincrement, uuid text, time text, hour text,"
				+ " minute text, second text, repeat text, actiontype text, title text, content text)");
		db.execSQL("create table autorun (_id integer primary key autoincrement, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getSqLiteDatabase() {
		return getWritableDatabase();
	}

	/**
	 * 当前用户最后收到的聊天消息时间，没有则为null
	 */
	public String getLastMsgTime() {
		// max(time) compares text, so it gives the latest message only if time strings sort in
		// time order; ismyMsg='N' limits it to received messages. An aggregate always returns one
		// row, and with no matching rows its cell is null.
		return queryString("select max(time) from chatmsg where uid=? and ismyMsg='N'");
	}

	/**
	 * 当前用户最后一条系统消息的时间，没有则为null
	 */
	public String getSystemMsgLastTime() {
		return queryString("select max(time) from systemmsg where uid=?");
	}

	private String queryString(String sql) {
		// The uid is bound as the only parameter, so every SQL passed here must contain exactly
		// one ? placeholder.
		Cursor cur = getSqLiteDatabase().rawQuery(sql, new String[] { BPUserInfo.getInstance().getUid() });
		try {
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			cur.close();
		}
	}

	/**
	 * 保存聊天消息，更新对方在消息中心的记录；收到的消息发送聊天广播
	 */
	public void saveChatMsgToDB(HashMap<String, String> msg) {
		String uid = BPUserInfo.getInstance().getUid();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		for (String key : CHAT_KEYS) {
			if (msg.containsKey(key)) {
				values.put(key, msg.get(key));
			}
		}
		getSqLiteDatabase().insert("chatmsg", null, values);

		// Any ismyMsg other than exactly "Y", including a missing key, counts as a received
		// message.
		boolean isMine = "Y".equals(msg.get("ismyMsg"));
		String content = msg.get("content");
		// Attachments replace the preview text, checked in the order picture, voice, location;
		// e.g. a map with both picname and gps shows [图片].
		if (msg.containsKey("picname")) {
			content = "[图片]";
		} else if (msg.containsKey("soundfile")) {
			content = "[语音]";
		} else if (msg.containsKey("gps")) {
			content = "[位置]" + msg.get("position");
		}
		// 对方的昵称和头像只取自对方的消息
		saveMessageCenter(uid, isMine ? msg.get("tid") : msg.get("fid"), "1", isMine ? null : msg.get("nickname"),
				isMine ? null : msg.get("image"), content, msg.get("time"), !isMine);

		// Only received messages notify listeners; the broadcast carries systype personalChat and
		// reaches only receivers holding BPApplication.BroadCastPermission.
		if (!isMine) {
			Intent intent = new Intent(BPConstant.ONLINE_BROAD_CAST_ACTION);
			intent.putExtra("systype", "personalChat");
			BPApplication.getInstance().sendBroadcast(intent, BPApplication.BroadCastPermission);
		}
	}

	/**
	 * 保存系统消息，更新消息中心的系统消息记录
	 */
	public void saveSystemMsg(HashMap<String, String> msg) {
		String uid = BPUserInfo.getInstance().getUid();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		// Unlike chat messages, all six keys are written, so a missing key is stored as null.
		for (String key : new String[] { "fid", "msgid", "title", "type", "content", "time" }) {
			values.put(key, msg.get(key));
		}
		getSqLiteDatabase().insert("systemmsg", null, values);
		// System rows use type "2", the title as nickname and an empty image, and always count as
		// new.
		saveMessageCenter(uid, msg.get("fid"), "2", msg.get("title"), "", msg.get("content"), msg.get("time"), true);
	}

	/**
	 * 更新或新建消息中心的一行（uid、fid、type确定一行）；新消息未读数加一，自己发的消息视为已读
	 */
	private void saveMessageCenter(String uid, String fid, String type, String nickname, String image,
			String content, String time, boolean isNew) {
		SQLiteDatabase db = getSqLiteDatabase();
		String[] args = new String[] { uid, fid, type };
		Cursor cur = db.query("messagecenter", new String[] { "count" }, "uid=? and fid=? and type=?", args,
				null, null, null);
		// -1 means no row yet, which is different from an existing row whose count is 0.
		int count = -1;
		if (cur.moveToFirst()) {
			count = cur.getInt(0);
		}
		cur.close();

		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("time", time);
		// Example: an existing count of 2 plus a new message gives 3; no row (-1) gives
		// max(-1,0)+1 = 1; an own message resets count to 0 and status to "1".
		values.put("count", isNew ? Math.max(count, 0) + 1 : 0);
		values.put("status", isNew ? "0" : "1");
		// An own message on an existing row leaves nickname and image untouched, so they keep the
		// peer's values. A newly inserted row always gets them, even when they are null.
		if (isNew || count < 0) {
			values.put("nickname", nickname);
			values.put("image", image);
		}
		if (count < 0) {
			values.put("uid", uid);
			values.put("fid", fid);
			values.put("type", type);
			db.insert("messagecenter", null, values);
		} else {
			db.update("messagecenter", values, "uid=? and fid=? and type=?", args);
		}
	}

	/**
	 * 当前用户的聊天消息，按时间从早到晚
	 */
	public ArrayList<HashMap<String, String>> getChatMsgs() {
		ArrayList<HashMap<String, String>> msgs = new ArrayList<HashMap<String, String>>();
		Cursor cur = getSqLiteDatabase().query("chatmsg", CHAT_KEYS, "uid=?",
				new String[] { BPUserInfo.getInstance().getUid() }, null, null, "time, _id");
		while (cur.moveToNext()) {
			HashMap<String, String> msg = new HashMap<String, String>();
			for (int i = 0; i < CHAT_KEYS.length; i++) {
				// Null columns are left out, so a message saved without picname has no picname
				// key, matching the containsKey checks used when saving.
				if (!cur.isNull(i)) {
					msg.put(CHAT_KEYS[i], cur.getString(i));
				}
			}
			msgs.add(msg);
		}
		cur.close();
		return msgs;
	}
}
