/*
 * Hosts an embedded web page inside the SDK's view stack and handles app downloads started from
 * that page. The (Context, int) constructor runs init. init inflates the layout, wires the
 * toolbar, prepares a status-bar progress notification, builds a URL for the chosen type from the
 * user's game, channel and client ids, and loads it. The WebView client keeps all navigation in
 * the same view and syncs the back and forward drawables with history after each page. Downloads
 * go to BPDownload, whose callbacks post messages to a main-looper handler that updates the shared
 * notification and installs the finished file.
 */
package com.bp.sdkplatform.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bp.sdkplatform.application.BPApplication;
import com.bp.sdkplatform.autorun.BPAppUtil;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPDownload;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.DialogUtil;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.MResource;
import com.sdk.account.BPPrivateFile;
import com.sdk.util.DES;

import java.text.NumberFormat;
import java.util.Locale;

@SuppressLint("NewApi")
public class BPForumView extends LinearLayout {
	/**
	 * Selects which page init builds a URL for; any other value, including the 0 left by the
	 * attribute constructors, falls to the default branch.
	 */
	public static final int TYPE_FORUM = 1;
	public static final int TYPE_STRATEGY = 2;
	public static final int TYPE_TRENDS = 3;
	private static final String URL = "http://files.forum-host.example/";
	private Context mContext;
	private WebView mWebview;
	private String mUrl;
	private TextView mBack;
	private TextView mToolBack;
	private TextView mToolNext;
	private TextView mToolRefresh;
	private DialogUtil mDialogUtil;
	private String mGameid;
	private String mCmsmid;
	private String mChannelid;
	private int mType;
	
	/**
	 * Shared click handler that dispatches by view identity; init attaches it to the refresh
	 * button and changeTitle attaches it to the title-bar back text.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mBack) {
				// Returns to the previous SDK view first and only then calls BPDoExit.
				BPViewHelper.showPrevious(mContext);	
				BPPlatformEntry.getInstance().BPDoExit();
			} else if(v == mToolBack) {
				if (mWebview.canGoBack()) {
					mWebview.goBack();
				}
			} else if(v == mToolNext) {
				if (mWebview.canGoForward()) {
					mWebview.goForward();
				}
			} else if(v == mToolRefresh) {
				mWebview.reload();
			}
		}
	};
	
	/**
	 * Neither attribute constructor sets mType or calls init, so nothing is inflated or loaded
	 * until init is called.
	 */
	@SuppressLint("NewApi")
	public BPForumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public BPForumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * mType is assigned before init because init's switch reads it to choose the page.
	 */
	public BPForumView(Context context, int type) {
		super(context);
		mContext = context;
		mType = type;
		init();
	}
	
	public void init() {
		LayoutInflater.from(mContext).inflate(MResource.findLayout(mContext, "bp_forum_view"), this);
		mWebview = (WebView) findViewById(MResource.findViewId(mContext, "bp_forum_webview"));
		mToolBack = (TextView) findViewById(MResource.findViewId(mContext, "bp_forum_tool_back"));
		mToolNext = (TextView) findViewById(MResource.findViewId(mContext, "bp_forum_tool_next"));
		mToolRefresh = (TextView) findViewById(MResource.findViewId(mContext, "bp_forum_tool_refresh"));
		initNoti();  //初始化notification
		// Returning true for every event consumes the whole gesture. Pressing shows the selected
		// drawable; releasing goes back, or shows the unavailable drawable when there is no
		// history.
		mToolBack.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mToolBack.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_back_sel"));
					break;
				case MotionEvent.ACTION_UP:
					if (mWebview.canGoBack()) {
						mToolBack.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_back"));
						mWebview.goBack();
					} else {
						mToolBack.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_back_unavailable"));
					}
					break;
				}
				
				return true;
			}
		});
		// Same press and release handling as the back button, applied to forward history.
		mToolNext.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mToolNext.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_forward_sel"));
					break;
				case MotionEvent.ACTION_UP:
					if (mWebview.canGoForward()) {
						mToolNext.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_forward"));
						mWebview.goForward();
					} else {
						mToolNext.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_forward_unavailable"));
					}
					break;
				}
				
				return true;
			}
		});
		mToolRefresh.setOnClickListener(mOnClickListener);
		
		BPUserInfo info = BPUserInfo.getInstance();
		
		mGameid = info.getGameId();
		mChannelid = info.getChannelId();
		mCmsmid = info.getClientId();
		// Missing client or channel ids fall back to a fixed default so the query string never
		// contains the text null; a null game id is not replaced.
		if(mCmsmid == null)
			mCmsmid = "10000";
		if(mChannelid == null)
			mChannelid = "10000";
		String title = "";
		switch (mType) {
		case TYPE_FORUM:
		    title = mContext.getString(MResource.findString(mContext, "bp_title_forum"));
			// 用户信息
			String tusername = BPUserInfo.getInstance().getUserName();
			String tpwd = BPPrivateFile.getDefaultPassword(mContext);
			// 当前情况下一律采用DES 加密传递
			try {
				tpwd = DES.encryptDES(tpwd);
				tusername = DES.encryptDES(tusername);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The user name and password go into the query string after the DES step above.
			mUrl = "http://bbs.forum-host.example/auto.php?action=login&gameId="+mGameid+"&channelId="+mChannelid+"&cmsmid="+mCmsmid+"&username="+tusername+"&password="+tpwd;
			break;
		case TYPE_STRATEGY:
			title = mContext.getString(MResource.findString(mContext, "bp_title_strategy"));
			mUrl = URL+"html/game/raiders/index.html?gameId="+mGameid+"&channelId="+mChannelid+"&cmsmid="+mCmsmid;
			break;
		case TYPE_TRENDS:
			title = mContext.getString(MResource.findString(mContext, "bp_title_trends"));
			mUrl = URL+"html/game/share/index.html?gameId="+mGameid+"&channelId="+mChannelid+"&cmsmid="+mCmsmid;
			break;

		default:
			mUrl = "";
			break;
		}
		// changeTitle also binds mBack, so the title-bar back text becomes clickable only after
		// this call.
		changeTitle(title);
		// 论坛地址带有登录凭据，不写入日志
		if (mType != TYPE_FORUM)
			Log.i("111","mUrl="+mUrl);
		loadWebview();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebview() {
        // The dialog helper is created before the client is attached, so onPageStarted and
        // onPageFinished always find it set.
        mDialogUtil = new DialogUtil();
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With the cache disabled, each load and reload fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.requestFocus();
        mWebview.setDownloadListener(downloadListener);
        mWebview.setWebViewClient(new BPForumWebViewClient());
        mWebview.loadUrl(mUrl);
	}
	
	private void changeTitle(String title) {
		TextView mTitle = (TextView) findViewById(MResource.findViewId(mContext, "tv_title"));
		ImageView mLeft = (ImageView) findViewById(MResource.findViewId(mContext, "iv_left_btn"));
		mLeft.setVisibility(View.GONE);
		
		mBack = (TextView) findViewById(MResource.findViewId(mContext, "tv_go_back"));
		mBack.setVisibility(View.VISIBLE);
		mBack.setClickable(true);
		
		mTitle.setText(title);
		mBack.setOnClickListener(mOnClickListener);
	}
	
	class BPForumWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String errorHtml = mContext.getString(MResource.findString(mContext, "bp_cy_toast_intro_net_error"));
			// Replaces the failed page with a localized message rendered as HTML with no base URL.
			mWebview.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Button drawables are refreshed after every page because link clicks, goBack and
			// goForward all change the history.
			mDialogUtil.hideLoading();
			if (mWebview.canGoBack()) {
				mToolBack.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_back"));
			} else {
				mToolBack.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_back_unavailable"));
			}
			if (mWebview.canGoForward()) {
				mToolNext.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_forward"));
			} else {
				mToolNext.setBackgroundResource(MResource.findDrawable(mContext, "bp_web_forward_unavailable"));
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				// A failure to show the dialog is printed and ignored, so the page load still
				// proceeds.
				mDialogUtil.showLoading(mContext, mContext.getString(MResource.findString(mContext, "bp_cy_loading")));
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("111","shouldOverrideUrlLoading url="+url);
			// Every link loads inside this same WebView; returning true keeps the system from
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
	
    DownloadListener downloadListener = new DownloadListener() {  
        @Override  
        public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype, long contentLength) {  	 
            // Each download the page starts is passed to BPDownload with the reported length and
            // the listener below.
            BPDownload.getInstance().download(url, contentLength, bpDownLoadListener);
        }  
    };  
    
    BPDownload.BPDownLoadListener bpDownLoadListener = new BPDownload.BPDownLoadListener() {
		
		@Override
		public void onStart(String url) {
			// Resets the throttle counter so the first progress message of a new download updates
			// the notification.
			indexNum = 0;
		}
		
		@Override
		public void onLoading(int avilableSize, int loadedSize) {
			// Example: 512 of 2048 bytes gives "25.00%", which is posted with what=1 after a
			// one-second delay. Every callback queues its own message.
			String percent = getPercent(loadedSize, avilableSize);
			Log.e("onLoading", "百分比:  " + percent + "   avilableSize: " + avilableSize + " loadedSize: " + loadedSize);
	        Message msg = new Message();
	        msg.what = 1;
	        msg.obj = percent;
	        handler.sendMessageDelayed(msg, 1000);	 	     	        
		}
		
		@Override
		public void onFailed() {
			indexNum = 0;
		}
		
		@Override
		public void onComplete(String filePath) {
		     // Completion is routed through the handler so installation runs on the main thread.
		     handler.obtainMessage(0, filePath).sendToTarget();
		}
	};
	
	/**
	 * Counts progress messages handled since the last start or failure.
	 */
	int indexNum = 0; //用于判断是否弹出状态栏通知
	
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj holds the file path reported by onComplete.
				String appPath = String.valueOf(msg.obj);
				BPAppUtil.installApp(mContext, appPath);
				break;
			case 1:
				// 百分比
				String percent = String.valueOf(msg.obj);
				int progress;
				// Takes the integer part before the decimal point: "25.00%" gives 25 and "100.00%"
				// gives 100. A string with no point counts as complete.
				if(percent.contains(".")) {
					String count = percent.substring(0, percent.indexOf("."));
					progress = Integer.valueOf(count);
				} else {
					progress = 100;
				}
				
				// Throttles updates to message counts 0, 56, 112 and so on, but always updates at
				// 100 so the finished state is shown.
				if((indexNum % 56) == 0 || progress == 100) {
					String content = "当前进度: " + percent;
					if(progress == 100)
						content = "App已下载完成";
					
		    		notification.contentView.setTextViewText(MResource.findViewId(mContext, "pregress_textview"), content); //设置下载当前进度
		    		notification.contentView.setProgressBar(MResource.findViewId(mContext, "bp_progress_bar"), 100, progress, false); //进度条
		    		showNoti();
				}
				indexNum++;
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * One fixed id, so each notify replaces the same notification instead of stacking new ones.
	 */
	private int notification_id = 19172439;
	private NotificationManager nm = null;
	private Notification notification = null;
	
    /**
     * 获取百分比
     */
    public String getPercent(int x, int total) {
        String result = "";//接受百分比的值   
        // Multiplying by 1.0 avoids integer division; for example, 512/2048 gives 0.25.
        double tempresult = x * 1.0 / total;  
        //百分比格式，后面不足2位的用0补齐 ##.00%   
        NumberFormat nf = NumberFormat.getPercentInstance(Locale.US);// 小数点固定为"."，handler按"."取整数部分
        // Two fraction digits guarantee a decimal point, which the handler splits on.
        nf.setMinimumFractionDigits(2);
        result = nf.format(tempresult);   
        return result;   
    } 
    
    /**
     * Built from the application's package rather than mContext's. As a field initializer, it
     * exists before the constructor body runs init and initNoti.
     */
    RemoteViews remoteViews = new RemoteViews(BPApplication.getInstance().getPackageName(), MResource.findLayout(BPApplication.getInstance(), "bp_noti_remote_view"));

    private void initNoti() {
    	 if(nm == null)
    		 nm = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);

    	 // A new Notification is built on each call. Its content view is set to the shared
    	 // remoteViews with an empty label and zero progress.
    	 notification = new Notification();

			notification.icon = MResource.findDrawable(mContext, "bp_gameicon_64");
			notification.when = System.currentTimeMillis();
			notification.tickerText = "APP下载中";

			if (notification.contentView == null) {
				notification.contentView = remoteViews;
			}

			// 设置更新当前的下载进度值
			notification.contentView.setTextViewText(MResource.findViewId(mContext, "pregress_textview"), ""); //设置下载当前进度
			// 更新进度
			notification.contentView.setProgressBar(MResource.findViewId(mContext, "bp_progress_bar"), 100, 0, false); //进度条

			PackageManager pm = mContext.getPackageManager();
			// Tapping the notification opens this app's launch activity.
			Intent i = pm.getLaunchIntentForPackage(mContext.getPackageName());
			i.setAction(Intent.ACTION_VIEW);

			// The two flags are distinct bits, so adding them gives the same value as or-ing them.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,i, 0);

			//设置Notification 的PendingIntent
			notification.contentIntent = contentIntent;
    }
    private void showNoti() {
    	// Posts or updates the notification under notification_id; initNoti must have run first so
    	// that nm and notification are set.
    	nm.notify(notification_id, notification);
    }
}
