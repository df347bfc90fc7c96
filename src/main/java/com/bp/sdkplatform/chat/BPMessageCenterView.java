/*
 * Lists the current user's message-center entries, read from the "messagecenter" SQLite table with
 * the newest first. On attach it registers a receiver for the chat broadcast action, builds the
 * title and list views, then loads rows into a list that is shared with the adapter. A tap marks
 * the entry read in memory and in the table, and a long press deletes it after confirmation. Both
 * then broadcast "msgcenterToMenu", and this view's own receiver handles it by reloading from the
 * table. Other listed broadcast types trigger the same reload, so the table stays the source the
 * list is rebuilt from.
 */
package com.bp.sdkplatform.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bp.sdkplatform.application.BPApplication;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.db.BPDBUtil;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.MResource;
import com.bp.sdkplatform.view.BPViewHelper;
import com.handmark.pulltorefresh.library.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BPMessageCenterView extends LinearLayout {

	private Context mContext;
	
	private TextView mNoMessageTips;
	
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Taken once from the BPDBUtil singleton in init and used for every query, update and delete
	 * here.
	 */
	private SQLiteDatabase db = null;
	
	private MyListView mListView;
	
	private ChatBroadCastReceiver mChatBroadCastReceiver;
	
	private BPMsgAdapter msgAdapter = null;
	
	/**
	 * The same list instance is handed to the adapter, and getMessage clears and refills it in
	 * place, so list positions follow table order.
	 */
	private List<BPMessageCenterInfo> mMessageCenterInfos = null;
	
	private BPDBUtil dbUtil = null;
	
	public BPMessageCenterView(Context context) {
		super(context);
		mContext=context;
		dbUtil =BPDBUtil.getInstance();
		init();
	}
	private void init(){
		db = dbUtil.getSqLiteDatabase();
		mMessageCenterInfos = new ArrayList<BPMessageCenterInfo>();
		// Inflating with this as root attaches the layout's children, so the later findViewById
		// calls on this view find them.
		LayoutInflater.from(mContext).inflate(MResource.findLayout(mContext, "bp_msgcenter"), this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The receiver is registered before the first load, and initViews runs before getMessage
		// because getMessage uses mNoMessageTips and msgAdapter.
		registerChatBroadCastReceiver();
		initViews();
		getMessage();
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(mChatBroadCastReceiver!=null){
			mContext.unregisterReceiver(mChatBroadCastReceiver);
		}
		super.onDetachedFromWindow();
	}
	/**
	 * Clears the field so the next onDetachedFromWindow finds null and does not unregister the
	 * same receiver again.
	 */
	public void unregisterRecevier(){
		if(mChatBroadCastReceiver!=null){
			mContext.unregisterReceiver(mChatBroadCastReceiver);
			mChatBroadCastReceiver = null;// detach时不再重复注销
		}
	}
	
	private void initViews(){
		changeTitle();
		mNoMessageTips = (TextView)findViewById(MResource.findViewId(mContext, "no_message_tips"));
		
		mPullRefreshListView = (PullToRefreshListView)findViewById(MResource.findViewId(mContext, "msgcenter_info_listView"));
		mPullRefreshListView.setLastUpdatedLabel(DateUtils.formatDateTime(mContext.getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pulling down does not reload data; it only ends the refresh animation after 1000
				// ms.
				mPullRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullRefreshListView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		mListView = (MyListView) mPullRefreshListView.getRefreshableView();
		
		msgAdapter = new BPMsgAdapter(mContext, mMessageCenterInfos);
		mListView.setAdapter(msgAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setOnItemLongClickListener(onItemLongClickListener);
	}
	
	/**
	 * Rebuilds the list from rows whose uid equals the current user's, ordered by the time column
	 * descending. Any exception is logged and swallowed, which can leave the list cleared or
	 * partly filled.
	 */
	private void getMessage() {
		mMessageCenterInfos.clear();
		Cursor cur = null;
		try {
			cur = db.query("messagecenter", new String[] { "count", "type",
					"fid","image","status","nickname","content","time","uid" }, "uid=?",
					new String[] {BPUserInfo.getInstance().getUid()}, null, null, "time desc");
			Log.i("", "getMessage"+cur.getCount() + cur );

			// Every column, count and type included, is read as a string.
			while (cur != null && cur.moveToNext()) {
				BPMessageCenterInfo messageCenterInfo = new BPMessageCenterInfo();
				messageCenterInfo.setCount(cur.getString(cur.getColumnIndex("count")));
				messageCenterInfo.setFid(cur.getString(cur.getColumnIndex("fid")));
				messageCenterInfo.setNickname(cur.getString(cur.getColumnIndex("nickname")));
				messageCenterInfo.setImages(cur.getString(cur.getColumnIndex("image")));
				messageCenterInfo.setContent(cur.getString(cur.getColumnIndex("content")));
				messageCenterInfo.setStatus(cur.getString(cur.getColumnIndex("status")));
				messageCenterInfo.setType(cur.getString(cur.getColumnIndex("type")));
				messageCenterInfo.setTime(cur.getString(cur.getColumnIndex("time")));
				messageCenterInfo.setUid(cur.getString(cur.getColumnIndex("uid")));
				mMessageCenterInfos.add(messageCenterInfo);
			}
			cur.close();
			// An empty result shows the no-message tip and hides it otherwise.
			if (mMessageCenterInfos.size() == 0) {
				mNoMessageTips.setVisibility(VISIBLE);
			} else {
				mNoMessageTips.setVisibility(GONE);
			}
			msgAdapter.setData(mMessageCenterInfos);
		} catch (Exception e) {
			Log.i("", "getMessage222"+e);
		}
		if(cur!=null){
			cur.close();
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {		
			// List positions are one higher than indexes in mMessageCenterInfos, hence position -
			// 1. The read mark is also stored, so the reload below keeps it.
			mMessageCenterInfos.get(position - 1).setCount("0");
			mMessageCenterInfos.get(position - 1).setStatus("1");
			ContentValues values = new ContentValues();
			// The unread count is stored as 0 and the status as "1", matching the in-memory values
			// set above.
			values.put("count", 0);
			values.put("status", "1");
			db.update("messagecenter", values, "uid=? and fid=? and type=?", new String[] { mMessageCenterInfos.get(position - 1).getUid(),
					mMessageCenterInfos.get(position - 1).getFid(), mMessageCenterInfos.get(position - 1).getType() });
			msgAdapter.setData(mMessageCenterInfos);
			// This view's own receiver gets the broadcast and reloads from the table, and other
			// holders of the permission are notified as well.
			sendBroadCast("msgcenterToMenu");
			
			// Only type 1 opens a chat; other types just stay marked read. Integer.parseInt throws
			// NumberFormatException on a non-numeric type, and nothing here catches it.
			switch (Integer.parseInt(mMessageCenterInfos.get(position - 1).getType())) {
			case 1: 
				 BPChatParams params = new BPChatParams();
				 params.setEnterFlag("msgCenter");
				 BPPlatformEntry.getInstance().startChat(mContext.getApplicationContext(),params);
				break;
			}
		}

	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			final BPMessageCenterInfo info = mMessageCenterInfos.get(position - 1);
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(mContext);
			alertdialog.setTitle("确定删除该聊天记录?");
			alertdialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Rows are identified by uid, fid and type. The entry is the one long-tapped,
					// taken before the dialog opened, so a reload meanwhile cannot shift it.
					db.delete("messagecenter", "uid=? and fid=? and type=?", new String[] 
							{
                        info.getUid(),
						info.getFid(),
						info.getType()
							});
					// Removes the first element equal to info, then refreshes the adapter before
					// the broadcast-driven reload.
					mMessageCenterInfos.remove(info);
					msgAdapter.setData(mMessageCenterInfos);
					sendBroadCast("msgcenterToMenu");
				}
			});
			alertdialog.setNegativeButton("取消", null);
			alertdialog.create().show();
			// Returning true consumes the long press, so the item click handler does not also run.
			return true;
		}

	};
	
	private void changeTitle(){
		TextView title = (TextView) findViewById(MResource.findViewId(mContext, "tv_title"));
		ImageView leftImageBtn = (ImageView)findViewById(MResource.findViewId(mContext, "iv_left_btn"));	
		leftImageBtn.setVisibility(GONE);
		TextView leftbtn = (TextView)findViewById(MResource.findViewId(mContext, "tv_go_back"));
		leftbtn.setVisibility(VISIBLE);
		ImageView rightbtn = (ImageView)findViewById(MResource.findViewId(mContext, "iv_right_btn"));
		title.setText(mContext.getString(MResource.findString(mContext, "bp_messagecenter_title")));
		rightbtn.setVisibility(GONE);
		leftbtn.setOnClickListener(mOnClickListener);
	}
	
	private OnClickListener mOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Back runs the platform exit routine first and then shows the previous view.
			BPPlatformEntry.getInstance().BPDoExit();
			BPViewHelper.showPrevious(mContext);
		}
	};
	
	/**
	 * 注册广播接收器
	 */
	private void registerChatBroadCastReceiver() {
		mChatBroadCastReceiver = new ChatBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BPConstant.ONLINE_BROAD_CAST_ACTION);
		// Only senders holding BroadCastPermission can reach this receiver.
		mContext.registerReceiver(mChatBroadCastReceiver, filter, BPApplication.BroadCastPermission, null);
	}
	
	/**
	 * @param systemMsgType
	 *            发送聊天广播，更新UI线程
	 */
	private void sendBroadCast(String systemMsgType) {
		Intent intent = new Intent();
		intent.setAction(BPConstant.ONLINE_BROAD_CAST_ACTION);
		intent.putExtra("systype", systemMsgType);
		// The same permission is required of receivers, including this view's own.
		mContext.sendBroadcast(intent, BPApplication.BroadCastPermission);
	}
	
	/**
	 * 聊天广播接收器
	 */
	public class ChatBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String sysMsgType = intent
					.getStringExtra("systype");
			// These types all mean the table may have changed, so the list is reloaded;
			// "markReaded" is matched but ignored.
			if ("personalChat".equals(sysMsgType)
					|| "checkUserInfo".equals(sysMsgType)
					|| "attentionUser".equals(sysMsgType)
					|| "gameInfo".equals(sysMsgType)
					|| "systemInfo".equals(sysMsgType)
					|| "systemMsgType".equals(sysMsgType)
					|| "groupinvite".equals(sysMsgType)) {
				getMessage();
			} else if ("markReaded".equals(sysMsgType)) {
			} else if ("msgcenterToMenu".equals(sysMsgType)) {
				getMessage();
			}
		}
	}
}
