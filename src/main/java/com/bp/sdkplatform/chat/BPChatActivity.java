package com.bp.sdkplatform.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.Gravity;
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

import com.bp.sdkplatform.db.BPDBUtil;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.DateUtil;
import com.bp.sdkplatform.util.HttpUtil;
import com.bp.sdkplatform.util.MResource;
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

	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_PREVIEW = 2;
	private static final int REQUEST_LOCATION = 3;

	private static final int SEND_OK = 1;
	private static final int SEND_FAIL = 2;

	private Context context = null;
	private BPExpressionHandler expressionHandler = null;
	private ArrayList<HashMap<String, String>> msgs = new ArrayList<HashMap<String, String>>();
	private ChatAdapter adapter = null;

	private TextView backTextView, faqTextView;
	private Button expressionButton, picButton, locationButton, sendButton;
	private EditText editText = null;
	private View expressionPanel = null;

	/** 选中待发送的本地图片 */
	private String picPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		BPPlatformEntry.getInstance().initScreenOrientation(this);
		expressionHandler = new BPExpressionHandler(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffeeeeee);

		// 标题栏
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(0xff2d7bd2);
		backTextView = addTitleText(titleBar, "返回", 0);
		addTitleText(titleBar, "在线客服", 1).setGravity(Gravity.CENTER);
		faqTextView = addTitleText(titleBar, "FAQ", 0);
		root.addView(titleBar, new LinearLayout.LayoutParams(-1, dp(48)));

		// 消息列表
		ListView listView = new ListView(this);
		listView.setDivider(null);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));

		// 输入栏
		LinearLayout inputBar = new LinearLayout(this);
		inputBar.setGravity(Gravity.CENTER_VERTICAL);
		expressionButton = addButton(inputBar, "表情");
		editText = new EditText(this);
		inputBar.addView(editText, new LinearLayout.LayoutParams(0, -2, 1));
		picButton = addButton(inputBar, "图片");
		locationButton = addButton(inputBar, "位置");
		sendButton = addButton(inputBar, "发送");
		root.addView(inputBar, new LinearLayout.LayoutParams(-1, -2));

		// 表情面板：两页表情加页码指示
		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);
		BPScrollLayout scrollLayout = new BPScrollLayout(this);
		scrollLayout.addView(createExpressionGrid(1));
		scrollLayout.addView(createExpressionGrid(2));
		panel.addView(scrollLayout, new LinearLayout.LayoutParams(-1, dp(170)));
		BPPageControlView pageControl = new BPPageControlView(this);
		pageControl.bindScrollViewGroup(scrollLayout);
		panel.addView(pageControl, new LinearLayout.LayoutParams(-2, -2));
		panel.setVisibility(View.GONE);
		expressionPanel = panel;
		root.addView(panel, new LinearLayout.LayoutParams(-1, -2));

		setContentView(root);

		IntentFilter filter = new IntentFilter();
		filter.addAction("greatgame.online.service");
		registerReceiver(chatReceiver, filter);

		loadMsgs();
		BPChatUtil.getInstance().downLoadOfflineServiceChatMsg();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(chatReceiver);
		super.onDestroy();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	private TextView addTitleText(LinearLayout parent, String text, int weight) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(18);
		textView.setPadding(dp(12), 0, dp(12), 0);
		textView.setOnClickListener(clickListener);
		parent.addView(textView, new LinearLayout.LayoutParams(weight == 0 ? -2 : 0, -2, weight));
		return textView;
	}

	private Button addButton(LinearLayout parent, String text) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(clickListener);
		parent.addView(button, new LinearLayout.LayoutParams(-2, -2));
		return button;
	}

	/** 第page页的表情格子；点击插入表情，删除格删去最后一个字或表情 */
	private GridView createExpressionGrid(int page) {
		final int[] expressions = expressionHandler.getExpressionData(page);
		// 第二页的表情接在第一页之后编号
		final int offset = page == 1 ? 0 : expressionHandler.getExpressionData(1).length;
		GridView gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new BPExpressionAdapter(this, expressions));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (expressions[position] == MResource.findDrawable(context, "bp_bai")) {
					deleteLast();
				} else {
					expressionHandler.handleBiaoQing(editText, offset + position);
				}
			}
		});
		return gridView;
	}

	private void deleteLast() {
		Editable text = editText.getText();
		int end = text.length();
		if (end == 0) {
			return;
		}
		ImageSpan[] spans = text.getSpans(end - 1, end, ImageSpan.class);
		text.delete(spans.length > 0 ? text.getSpanStart(spans[0]) : end - 1, end);
	}

	/** 重新读取聊天记录，并把客服会话在消息中心标为已读 */
	private void loadMsgs() {
		msgs = BPDBUtil.getInstance().getChatMsgs();
		adapter.notifyDataSetChanged();
		ContentValues values = new ContentValues();
		values.put("status", "1");
		values.put("count", 0);
		BPDBUtil.getInstance().getSqLiteDatabase().update("messagecenter", values, "uid=? and type=?",
				new String[] { BPUserInfo.getInstance().getUid(), "1" });
	}

	/** 客服id：最后一条收到的消息的发送者，没有则为10000 */
	private String getServiceId() {
		for (int i = msgs.size() - 1; i >= 0; i--) {
			if ("N".equals(msgs.get(i).get("ismyMsg"))) {
				return msgs.get(i).get("fid");
			}
		}
		return "10000";
	}

	private void sendText() {
		String content = editText.getText().toString();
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
						URLConnection conn = HttpUtil.sendPostRequestMixed(BPServerPath.UPLOAD_IMAGE_PATH, params, files);
						JSONObject json = new JSONObject(HttpUtil.read2String(conn.getInputStream()).toString());
						if (json.optInt("result") != 1) {
							throw new Exception("图片上传失败");
						}
						fields.put("picname", json.getString("picname"));
					}
					HashMap<String, String> params = new HashMap<String, String>(fields);
					params.put("uid", uid);
					params.put("tid", tid);
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("msgtype", msgType);
					String result = BPChatHelper.sendMsgToServer(BPServerPath.UPLOAD_TEXT_PATH, params);
					if ("1".equals(result.trim())) {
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
				myMsg.put("ismyMsg", "Y");
				myMsg.put("fid", BPUserInfo.getInstance().getUid());
				myMsg.put("time", String.valueOf(System.currentTimeMillis() / 1000));
				myMsg.put("nickname", BPUserInfo.getInstance().getNickName());
				myMsg.put("msgstatus", "1");
				BPDBUtil.getInstance().saveChatMsgToDB(myMsg);
				loadMsgs();
				break;
			case SEND_FAIL:
				BPToast.makeText(context, "发送失败，请稍后重试");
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
				intent.putExtra("faq_title", "常见问题");
				startActivity(intent);
			} else if (v == expressionButton) {
				expressionPanel.setVisibility(expressionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			} else if (v == picButton) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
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
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
			picPath = getImagePath(data.getData());
			if (picPath != null) {
				Intent intent = new Intent(context, BPImagePreviewActivity.class);
				intent.putExtra("preViewPath", picPath);
				startActivityForResult(intent, REQUEST_PREVIEW);
			}
		} else if (requestCode == REQUEST_PREVIEW && resultCode == 2 && picPath != null) {
			send("2", new HashMap<String, String>(), picPath);
		} else if (requestCode == REQUEST_LOCATION && resultCode == 7 && data != null) {
			String gps = data.getStringExtra("gps");
			if (gps == null) {
				BPToast.makeText(context, "还没有获取到位置");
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
			HashMap<String, String> msg = msgs.get(position);
			if (msg.containsKey("picname")) {
				Intent intent = new Intent(context, BPImagePreviewActivity.class);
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
			HashMap<String, String> msg = msgs.get(position);
			boolean isMine = "Y".equals(msg.get("ismyMsg"));
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);
			row.setPadding(dp(10), dp(6), dp(10), dp(6));

			TextView head = new TextView(context);
			head.setTextSize(12);
			head.setTextColor(Color.GRAY);
			head.setText(msg.get("nickname") + "  " + DateUtil.strToDateFormat(msg.get("time")));
			row.addView(head);

			if (msg.containsKey("picname")) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(imageView, new LinearLayout.LayoutParams(dp(100), dp(100)));
				ImageLoader.getInstance().displayImage(BPServerPath.DOWNLOAD_PIC_PATH + msg.get("picname"), imageView);
			} else {
				TextView body = new TextView(context);
				// 插入表情时要用到布局参数的高度
				body.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				body.setTextColor(Color.BLACK);
				body.setBackgroundColor(isMine ? 0xffc5e1a5 : Color.WHITE);
				body.setPadding(dp(8), dp(6), dp(8), dp(6));
				if (msg.containsKey("gps")) {
					body.setText("[位置] " + msg.get("position"));
				} else if (msg.containsKey("soundfile")) {
					body.setText("[语音] " + msg.get("soundlength") + "秒");
				} else {
					expressionHandler.parseExpressions(body, String.valueOf(msg.get("content")));
				}
				row.addView(body);
			}
			return row;
		}
	}
}
