/*
 * Shows the FAQ web page in a WebView, with back, forward and refresh buttons under a title bar.
 * onCreate builds the page address from the user's game, channel and client ids, then finds the
 * views, reads the title from the intent and wires one shared click listener. Each navigation
 * sends the handler a message that opens a loading dialog. When a page finishes, the WebViewClient
 * closes the dialog and updates the back and forward images from the history.
 */
package com.bp.sdkplatform.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.DialogUtil;
import com.bp.sdkplatform.util.MResource;

/**
 * 常见问题界面的显示<br>
 * <br>
 * 类详细描述 通过WebView对页面的加载，显示<br>
 * 
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })// 告诉编译器忽略指定的警告，不用在编译完成后出现警告信息
public class BPFAQActivity extends Activity {

	/** 平台的上下文对象 **/
	private Context context = null;
	/** 常见问题界面的左上角的视图，点击之后退出当前常见问题的界面 **/
	private TextView leftTopLayout = null;
	/** 常见问题界面的右上角的视图，点击时不做任何处理 **/
	private TextView rightTopLayout = null;
	/** 常见问题界面的标题 **/
	private TextView titleTextview = null;
	/** 常见问题的视图，用于显示Html网页 **/
	private WebView webView = null;

	private String gameId = null;
	private String channelId = null;
	private String cmsMid = null;
	// Only an initial value: initParameters rebuilds path before the delayed first load reads it.
	private String path = "http://203.0.113.10:8082/html/faq/index.html?gameId=10000&channelId=10000&cmsmid=10000";

	private TextView backTextView = null;
	private TextView forwardTextView = null;
	private TextView freshTextView = null;

	private DialogUtil dialogUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		overridePendingTransition(
				MResource.findAnim(context, "bp_push_left_in"),
				MResource.findAnim(context, "bp_no_change_animation"));
		setContentView(MResource.findLayout(context, "bp_faq_view"));// 加载当前的布局文件
		// initParameters must come first so path is built before the load that initViews posts;
		// parseIntent and initListeners need the views that initViews finds.
		initParameters();
		initViews();
		parseIntent();
		initListeners();
	}

	/**
	 * 初始化页面参数，缺失的参数默认使用10000，并拼接常见问题页面的地址
	 */
	private void initParameters() {
		dialogUtil = new DialogUtil();
		gameId = BPUserInfo.getInstance().getGameId();
		channelId = BPUserInfo.getInstance().getChannelId();
		cmsMid = BPUserInfo.getInstance().getClientId();
		// Any id that BPChatHelper.isNotNull rejects falls back to "10000", so gameId "123" with
		// no channel or client id gives gameId=123&channelId=10000&cmsmid=10000.
		if (!BPChatHelper.isNotNull(gameId)) {
			gameId = "10000";
		}
		if (!BPChatHelper.isNotNull(channelId)) {
			channelId = "10000";
		}
		if (!BPChatHelper.isNotNull(cmsMid)) {
			cmsMid = "10000";
		}
		path = "http://files.faq-host.example/html/faq/index.html?gameId=" + gameId
				+ "&channelId=" + channelId + "&cmsmid=" + cmsMid;
	}

	/**
	 * 初始化界面的所有视图
	 */
	private void initViews() {
		leftTopLayout = (TextView) findViewById(MResource.findViewId(context,
				"common_left_textview"));// 初始化左上角的布局视图
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		leftTopLayout.setLayoutParams(params);
		leftTopLayout.setBackgroundResource(MResource.findDrawable(context,
				"back_sel"));
		rightTopLayout = (TextView) findViewById(MResource.findViewId(context,
				"common_right_textview"));// 初始化右上角的布局视图
		titleTextview = (TextView) findViewById(MResource.findViewId(context,
				"common_title"));// 初始化常见问题界面的标题

		backTextView = (TextView) findViewById(MResource.findViewId(context,
				"back_textview"));
		forwardTextView = (TextView) findViewById(MResource.findViewId(context,
				"forward_textview"));
		freshTextView = (TextView) findViewById(MResource.findViewId(context,
				"fresh_textview"));

		webView = (WebView) findViewById(MResource.findViewId(context,
				"faq_webview"));// 初始化当前界面的WebView
		webView.getSettings().setJavaScriptEnabled(true);// 设置WebView能够执行Javascript脚本
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				// The explicit loadUrl puts the page in the history that canGoBack and the back
				// key rely on; returning true marks the link as handled here.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every load, including back, forward and reload, so the button images
				// always match the current history.
				if (view.canGoBack()) {
					backTextView.setBackgroundResource(MResource.findDrawable(
							context, "bp_web_back"));
				} else {
					backTextView.setBackgroundResource(MResource.findDrawable(
							context, "bp_webview_back_selector"));
				}
				if (view.canGoForward()) {
					forwardTextView.setBackgroundResource(MResource
							.findDrawable(context, "bp_web_forward"));
				} else {
					forwardTextView.setBackgroundResource(MResource
							.findDrawable(context, "bp_webview_forward_selector"));
				}
				// Closes the dialog that SHOW_PROGRESS or SHOW_UPDATE_PROGRESS opened before the
				// load.
				handler.sendEmptyMessage(CLOSE_PROGRESS);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		// The first load waits 100 ms on the handler; the handler already exists because field
		// initializers run before onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(SHOW_PROGRESS);
				webView.loadUrl(path);
			}
		}, 100);
	}

	/**
	 * 初始化界面的所有监听器
	 */
	private void initListeners() {
		leftTopLayout.setOnClickListener(clickListener);
		rightTopLayout.setOnClickListener(clickListener);
		backTextView.setOnClickListener(clickListener);
		forwardTextView.setOnClickListener(clickListener);
		freshTextView.setOnClickListener(clickListener);
	}

	/**
	 * 解析上一个传递过来的数据的方法，主要是界面的标题提示，默认显示的为[常见问题]
	 */
	private void parseIntent() {
		String fapTitle = getIntent().getStringExtra("faq_title");
		if (BPChatHelper.isNotNull(fapTitle)) {
			titleTextview.setText(fapTitle);
		} else {
			titleTextview.setText("常见问题");
		}
	}

	/**
	 * 常见问题的界面的监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all five buttons and tells them apart by reference; the top
			// right button does nothing.
			if (v == leftTopLayout) {
				finish();
				overridePendingTransition(0, MResource.findAnim(context,
						"bp_push_right_out"));
			} else if (v == rightTopLayout) {

			} else if (v == backTextView) {
				// The dialog opens only when the move is possible, because only onPageFinished
				// closes it.
				if (webView.canGoBack()) {
					handler.sendEmptyMessage(SHOW_PROGRESS);
					webView.goBack();
				}
			} else if (v == forwardTextView) {
				if (webView.canGoForward()) {
					handler.sendEmptyMessage(SHOW_PROGRESS);
					webView.goForward();
				}
			} else if (v == freshTextView) {
				// Refresh shows its own loading text and reloads the current page without touching
				// the history.
				handler.sendEmptyMessage(SHOW_UPDATE_PROGRESS);
				webView.invalidate();
				webView.reload();
			}
		}
	};

	/**
	 * 监听到用户点对应回退按钮时做出的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back walks the page history first and closes the activity only when none is left,
		// returning true either way; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			handler.sendEmptyMessage(SHOW_PROGRESS);
			webView.goBack();
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
			finish();
			overridePendingTransition(0,
					MResource.findAnim(context, "bp_push_right_out"));
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// The view is cleared and destroyed before the superclass teardown.
		if (webView != null) {
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}

	public static final int SHOW_PROGRESS = 1;
	public static final int CLOSE_PROGRESS = 2;
	public static final int SHOW_UPDATE_PROGRESS = 3;

	// Built with the default constructor on the thread that creates the activity, so messages are
	// handled there, where the dialog is touched.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				dialogUtil.showLoading(BPFAQActivity.this, "正在加载中...");
				break;
			case CLOSE_PROGRESS:
				dialogUtil.hideLoading();
				break;
			case SHOW_UPDATE_PROGRESS:
				dialogUtil.showLoading(BPFAQActivity.this, "正在更新中...");
			default:
				break;
			}
		}

	};
}
