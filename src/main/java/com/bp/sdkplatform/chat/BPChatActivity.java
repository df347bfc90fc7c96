/*
 * Runs the customer-service chat screen. onCreate builds the views and listeners, registers a
 * permission-guarded receiver and loads stored messages from BPDBUtil into msgs, which ChatAdapter
 * renders. Sending goes through send on a worker thread, which can first upload a picture, then
 * posts the fields to the server and reports SEND_OK or SEND_FAIL to handler. On success the
 * message is saved locally and the list is reloaded. Picture and location messages start in
 * onActivityResult when the picker, preview or map screen returns, and incoming chat broadcasts
 * also trigger a reload.
 */
package com.bp.sdkplatform.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bp.sdkplatform.application.BPApplication;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.db.BPDBUtil;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.DateUtil;
import com.bp.sdkplatform.util.HttpUtil;
import com.bp.sdkplatform.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 在线客服聊天界面：显示当前用户的聊天记录，发送文字（含表情）、图片和位置，收到新消息时刷新。
 */
@SuppressLint("HandlerLeak")
public class BPChatActivity extends Activity {

	/**
	 * Request codes that let onActivityResult tell the picker, the preview and the location screen
	 * apart.
	 */
	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_PREVIEW = 2;
	private static final int REQUEST_LOCATION = 3;

	/**
	 * Message what values posted from the send thread to handler.
	 */
	private static final int SEND_OK = 1;
	private static final int SEND_FAIL = 2;

	private Context context = null;
	private BPExpressionHandler expressionHandler = null;
	/**
	 * Replaced wholesale by loadMsgs. ChatAdapter and the item click listener read this field on
	 * every call, so they always see the latest list.
	 */
	private ArrayList<HashMap<String, String>> msgs = new ArrayList<HashMap<String, String>>();
	private ChatAdapter adapter = null;

	private TextView backTextView, faqTextView;
	private Button expressionButton, picButton, locationButton, sendButton;
	private EditText editText = null;
	private View expressionPanel = null;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions imageOptions = null;

	/** 选中待发送的本地图片 */
	private String picPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		BPPlatformEntry.getInstance().initScreenOrientation(this);
		expressionHandler = new BPExpressionHandler(this);
		setContentView(MResource.findLayout(context, "bp_chat_view"));

		imageLoader = ImageLoader.getInstance();
		imageOptions = BPImageOptions.initImageOptions(MResource.findDrawable(context, "bp_default_chat_pic"));
		initViews();
		initListeners();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BPConstant.ONLINE_BROAD_CAST_ACTION);
		// Registered with the app's broadcast permission, so only senders holding it are delivered
		// here; onDestroy undoes this registration.
		registerReceiver(chatReceiver, filter, BPApplication.BroadCastPermission, null);

		loadMsgs();
		BPChatUtil.getInstance().downLoadOfflineServiceChatMsg();
	}

	@Override
	protected void onDestroy() {
		// Must mirror the registration in onCreate, or the receiver would keep a reference to the
		// finished activity.
		unregisterReceiver(chatReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化界面的所有视图
	 */
	private void initViews() {
		// 标题栏：左上角返回，右上角常见问题
		backTextView = (TextView) findViewById(MResource.findViewId(context, "common_left_textview"));
		backTextView.setBackgroundResource(MResource.findDrawable(context, "back_sel"));
		TextView titleTextView = (TextView) findViewById(MResource.findViewId(context, "common_title"));
		titleTextView.setText(getString(MResource.findString(context, "bp_chat_title")));
		faqTextView = (TextView) findViewById(MResource.findViewId(context, "common_right_textview"));
		faqTextView.setText(getString(MResource.findString(context, "bp_chat_faq")));
		faqTextView.setVisibility(View.VISIBLE);

		// 消息列表
		ListView listView = (ListView) findViewById(MResource.findViewId(context, "chat_listview"));
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// 输入栏
		expressionButton = (Button) findViewById(MResource.findViewId(context, "chat_expression_btn"));
		editText = (EditText) findViewById(MResource.findViewId(context, "chat_edittext"));
		picButton = (Button) findViewById(MResource.findViewId(context, "chat_pic_btn"));
		locationButton = (Button) findViewById(MResource.findViewId(context, "chat_location_btn"));
		sendButton = (Button) findViewById(MResource.findViewId(context, "chat_send_btn"));

		// 表情面板：两页表情加页码指示
		expressionPanel = findViewById(MResource.findViewId(context, "chat_expression_layout"));
		initExpressionGrid((GridView) findViewById(MResource.findViewId(context, "chat_first_grid")), 1);
		initExpressionGrid((GridView) findViewById(MResource.findViewId(context, "chat_second_grid")), 2);
		BPScrollLayout scrollLayout = (BPScrollLayout) findViewById(MResource.findViewId(context, "chat_scroll_layout"));
		BPPageControlView pageControl = (BPPageControlView) findViewById(MResource.findViewId(context, "chat_page_control"));
		pageControl.bindScrollViewGroup(scrollLayout);
	}

	/**
	 * 初始化界面的所有监听器
	 */
	private void initListeners() {
		backTextView.setOnClickListener(clickListener);
		faqTextView.setOnClickListener(clickListener);
		expressionButton.setOnClickListener(clickListener);
		picButton.setOnClickListener(clickListener);
		locationButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
	}

	/** 第page页的表情格子；点击插入表情，删除格删去最后一个字或表情 */
	private void initExpressionGrid(GridView gridView, int page) {
		// Drawable ids for this page. A tap compares the tapped id with the delete icon to choose
		// between deleting and inserting.
		final int[] expressions = expressionHandler.getExpressionData(page);
		// 第二页的表情接在第一页之后编号
		final int offset = page == 1 ? 0 : expressionHandler.getExpressionData(1).length;
		gridView.setAdapter(new BPExpressionAdapter(this, expressions));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (expressions[position] == MResource.findDrawable(context, "bp_bai")) {
					deleteLast();
				} else {
					// The index passed on runs across both pages: if page 1 had 21 entries,
					// position 3 on page 2 becomes 24.
					expressionHandler.handleBiaoQing(editText, offset + position);
				}
			}
		});
	}

	private void deleteLast() {
		Editable text = editText.getText();
		int end = text.length();
		// Empty text has nothing to delete, and end - 1 below would be negative.
		if (end == 0) {
			return;
		}
		// An expression is one ImageSpan over several characters, so when a span covers the last
		// character the whole span is removed. For example, "hi" followed by a span over
		// characters 2 to 6 is cut back to "hi", while plain "hi" loses only "i".
		ImageSpan[] spans = text.getSpans(end - 1, end, ImageSpan.class);
		text.delete(spans.length > 0 ? text.getSpanStart(spans[0]) : end - 1, end);
	}

	/** 重新读取聊天记录，并把客服会话在消息中心标为已读 */
	private void loadMsgs() {
		// Assigning a new list and then notifying makes the adapter re-read its count and rows
		// from this list.
		msgs = BPDBUtil.getInstance().getChatMsgs();
		adapter.notifyDataSetChanged();
		ContentValues values = new ContentValues();
		values.put("status", "1");
		values.put("count", 0);
		// Only rows matching the current uid and type "1" change: status becomes 1 and count
		// becomes 0.
		BPDBUtil.getInstance().getSqLiteDatabase().update("messagecenter", values, "uid=? and type=?",
				new String[] { BPUserInfo.getInstance().getUid(), "1" });
	}

	/** 客服id：最后一条收到的消息的发送者，没有则为10000 */
	private String getServiceId() {
		// Scans from the newest message backward so a reply goes to whoever last wrote to the
		// user; with no incoming message yet, the fixed fallback id is used.
		for (int i = msgs.size() - 1; i >= 0; i--) {
			if ("N".equals(msgs.get(i).get("ismyMsg"))) {
				return msgs.get(i).get("fid");
			}
		}
		return "10000";
	}

	private void sendText() {
		String content = editText.getText().toString();
		// Whitespace-only input is dropped, and the field is left as it is.
		if (content.trim().length() == 0) {
			return;
		}
		// 敏感词每个字替换为*
		for (String word : HttpUtil.sentiveWords) {
			if (word.length() > 0) {
				StringBuilder stars = new StringBuilder();
				for (int i = 0; i < word.length(); i++) {
					stars.append('*');
				}
				// Each word is masked at the same length: with the word "abc", "xabcx" becomes
				// "x***x". Empty words are skipped.
				content = content.replace(word, stars.toString());
			}
		}
		editText.setText("");
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("content", content);
		send("1", fields, null);
	}

	/**
	 * 在线程中发送消息；picFile不为空时先上传图片，得到的picname随消息发送
	 */
	private void send(final String msgType, final HashMap<String, String> fields, final String picFile) {
		// The uid and the target id are read on the UI thread before the worker starts, so the
		// thread never reads msgs.
		final String uid = BPUserInfo.getInstance().getUid();
		final String tid = getServiceId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (picFile != null) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("uid", uid);
						HashMap<String, File> files = new HashMap<String, File>();
						files.put("pic", new File(picFile));
						// The picture goes up first as the multipart field pic. The server's
						// picname is then added to fields so the chat message refers to the
						// uploaded file.
						URLConnection conn = HttpUtil.sendPostRequestMixed(BPServerPath.UPLOAD_IMAGE_PATH, params, files);
						JSONObject json = new JSONObject(HttpUtil.read2String(conn.getInputStream()).toString());
						// Any result other than 1 jumps to the catch below and ends in SEND_FAIL.
						if (json.optInt("result") != 1) {
							throw new Exception("图片上传失败");
						}
						fields.put("picname", json.getString("picname"));
					}
					// The request uses a copy of fields, so uid, gameId and msgtype stay out of
					// the message that is saved on success.
					HashMap<String, String> params = new HashMap<String, String>(fields);
					params.put("uid", uid);
					params.put("tid", tid);
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("msgtype", msgType);
					String result = BPChatHelper.sendMsgToServer(BPServerPath.UPLOAD_TEXT_PATH, params);
					// Success is a body of exactly "1" after trimming; any other reply falls
					// through to SEND_FAIL.
					if ("1".equals(result.trim())) {
						// tid is stored so that the saved message records which service id it went
						// to.
						fields.put("tid", tid);
						handler.obtainMessage(SEND_OK, fields).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(SEND_FAIL);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_OK:
				// 发送成功后作为自己的消息保存
				HashMap<String, String> myMsg = (HashMap<String, String>) msg.obj;
				// The worker's fields map becomes the stored row: content, or picname, or gps and
				// position, plus tid. Sender, nickname, status and a timestamp in whole seconds
				// are added here, so 5000 ms is saved as "5".
				myMsg.put("ismyMsg", "Y");
				myMsg.put("fid", BPUserInfo.getInstance().getUid());
				myMsg.put("time", String.valueOf(System.currentTimeMillis() / 1000));
				myMsg.put("nickname", BPUserInfo.getInstance().getNickName());
				myMsg.put("msgstatus", "1");
				BPDBUtil.getInstance().saveChatMsgToDB(myMsg);
				// Reloading from the database instead of appending keeps the list identical to
				// what is stored.
				loadMsgs();
				break;
			case SEND_FAIL:
				BPToast.makeText(context, getString(MResource.findString(context, "bp_chat_send_fail")));
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backTextView) {
				finish();
			} else if (v == faqTextView) {
				Intent intent = new Intent(context, BPFAQActivity.class);
				intent.putExtra("faq_title", getString(MResource.findString(context, "bp_chat_faq_title")));
				startActivity(intent);
			} else if (v == expressionButton) {
				expressionPanel.setVisibility(expressionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			} else if (v == picButton) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The chosen image comes back in onActivityResult under REQUEST_PICK.
				startActivityForResult(intent, REQUEST_PICK);
			} else if (v == locationButton) {
				startActivityForResult(new Intent(context, BPLocationOverlayActivity.class), REQUEST_LOCATION);
			} else if (v == sendButton) {
				sendText();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pictures flow from pick to file path to preview; only a preview that closes with
		// IMAGE_PREVIEW_RESULT_CODE sends the picture.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
			picPath = getImagePath(data.getData());
			if (picPath != null) {
				Intent intent = new Intent(context, BPImagePreviewActivity.class);
				intent.putExtra("preViewPath", picPath);
				startActivityForResult(intent, REQUEST_PREVIEW);
			}
		} else if (requestCode == REQUEST_PREVIEW && resultCode == BPWhats.IMAGE_PREVIEW_RESULT_CODE && picPath != null) {
			// Sent as msgtype 2 with no text fields. picPath comes from the pick step, because the
			// preview's result intent is not read.
			send("2", new HashMap<String, String>(), picPath);
		} else if (requestCode == REQUEST_LOCATION && resultCode == BPWhats.RESULT_FOR_LOCATION && data != null) {
			String gps = data.getStringExtra("gps");
			// Without a gps extra nothing is sent. A missing position is sent as an empty string,
			// and the location goes out as msgtype 4.
			if (gps == null) {
				BPToast.makeText(context, getString(MResource.findString(context, "bp_chat_no_location")));
				return;
			}
			String position = data.getStringExtra("position");
			HashMap<String, String> fields = new HashMap<String, String>();
			fields.put("gps", gps);
			fields.put("position", position == null ? "" : position);
			send("4", fields, null);
		}
	}

	/** 相册返回的图片Uri对应的文件路径 */
	private String getImagePath(Uri uri) {
		// A null Uri gives null, and a file Uri already holds the path. Other schemes are looked
		// up in the media store's DATA column, which returns null when there is no cursor or no
		// row.
		if (uri == null || "file".equals(uri.getScheme())) {
			return uri == null ? null : uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** 点击图片查看大图，点击位置查看地图 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only picture and location rows react, and picname is checked first; text rows do
			// nothing.
			HashMap<String, String> msg = msgs.get(position);
			if (msg.containsKey("picname")) {
				Intent intent = new Intent(context, BPImagePreviewActivity.class);
				// The preview receives a full download URL here, unlike the local path used before
				// uploading.
				intent.putExtra("picName", BPServerPath.DOWNLOAD_PIC_PATH + msg.get("picname"));
				startActivity(intent);
			} else if (msg.containsKey("gps")) {
				Intent intent = new Intent(context, BPLocationOverlayActivity.class);
				intent.putExtra("gps", msg.get("gps"));
				startActivity(intent);
			}
		}
	};

	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only personalChat broadcasts reload the list; other systypes on the same action are
			// ignored.
			if ("personalChat".equals(intent.getStringExtra("systype"))) {
				loadMsgs();
			}
		}
	};

	/** 聊天记录：自己的消息靠右，客服的消息靠左 */
	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Child views are looked up once per inflated row, and recycled rows read them back
			// from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(MResource.findLayout(context, "bp_adapter_chat"), null);
				holder.head = (TextView) convertView.findViewById(MResource.findViewId(context, "chat_item_head"));
				holder.content = (TextView) convertView.findViewById(MResource.findViewId(context, "chat_item_content"));
				holder.pic = (ImageView) convertView.findViewById(MResource.findViewId(context, "chat_item_pic"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			HashMap<String, String> msg = msgs.get(position);
			boolean isMine = "Y".equals(msg.get("ismyMsg"));
			((LinearLayout) convertView).setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);
			holder.head.setText(msg.get("nickname") + "  " + DateUtil.strToDateFormat(msg.get("time")));

			// picname wins and shows the image with the text hidden. Otherwise gps, then
			// soundfile, then plain text decide what the bubble says.
			if (msg.containsKey("picname")) {
				holder.content.setVisibility(View.GONE);
				holder.pic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(BPServerPath.DOWNLOAD_PIC_PATH + msg.get("picname"), holder.pic, imageOptions);
			} else {
				holder.pic.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setBackgroundResource(MResource.findDrawable(context, isMine ? "bp_chat_to_bg" : "bp_chat_from_bg"));
				if (msg.containsKey("gps")) {
					holder.content.setText(getString(MResource.findString(context, "bp_chat_location_msg"), msg.get("position")));
				} else if (msg.containsKey("soundfile")) {
					holder.content.setText(getString(MResource.findString(context, "bp_chat_voice_msg"), msg.get("soundlength")));
				} else {
					// 表情是追加进去的，复用的行要先清空
					holder.content.setText("");
					expressionHandler.parseExpressions(holder.content, String.valueOf(msg.get("content")));
				}
			}
			return convertView;
		}

		class Holder {
			TextView head;
			TextView content;
			ImageView pic;
		}
	}
}
