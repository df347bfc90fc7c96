/*
 * Gives a game's native side access to Android features on a stored Activity and GLSurfaceView.
 * init must run first, since every other method uses those static fields. It exposes the app
 * version name, push ids saved in default shared preferences, a keep-screen-on switch and a web
 * announcement overlay. UI work is posted to the Activity's UI thread. Closing the overlay reports
 * back through the native closeAnnouncement on the GL thread.
 */
package com.valtaro.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.valtaro.libhelper.R;

@SuppressLint("SetJavaScriptEnabled") public class Helper {
	private static Activity activity;
	private static GLSurfaceView glSurfaceView;
	
	// 游戏版本号
	private static String version;
	
	// 初始化帮助类
	public static void init(Activity activity, GLSurfaceView glSurfaceView) {
		Helper.activity = activity;
		Helper.glSurfaceView = glSurfaceView;
		
		try {
			// Falls back to "1.0.0" when the package info lookup fails.
			Helper.version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Helper.version = "1.0.0";
		}
	}
	
	// 获取游戏版本号
	private static String getVersion() {
		return version;
	}
	
	// 获得推送的用户id
	private static String getPushUserId() {
		// Returns "" when no value was stored under this key; the channel id below behaves the
		// same way.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("baidupush_userId", "");
	}
	
	// 获得推送的channel id
	private static String getPushChannelId() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("baidupush_channelId", "");
	}
	
	// 防止手机休眠
	private static void doScreen(final int flag) {
		// Window flags are changed on the UI thread; flag 1 keeps the screen on, and any other
		// value clears it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = activity.getWindow();
				
				if (flag == 1) {
					window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
	
	// 显示公告的view
	private static View noticeView;
	
	// 显示公告
	public static void showAnnouncement(final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the first call inflates the overlay and adds it over the Activity content;
				// the view is then kept and reused.
				if (noticeView == null) {
					noticeView = activity.getLayoutInflater().inflate(R.layout.notice_view, null);
					activity.addContentView(noticeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					ImageButton button = (ImageButton)noticeView.findViewById(R.id.imageButton);
					button.setOnClickListener(new View.OnClickListener(){
						@Override public void onClick(View v) {
							// The overlay is only hidden, not removed, so a later showAnnouncement
							// can show it again.
							noticeView.setVisibility(View.GONE);
							
							// The native callback is queued to the GL thread rather than run on
							// the UI thread that handled the click.
							glSurfaceView.queueEvent(new Runnable() {
								@Override public void run() {
									closeAnnouncement(0);
								}
							});
						}
					});
					
					WebView wb = (WebView) noticeView.findViewById(R.id.webView);
					
					wb.getSettings().setUseWideViewPort(true);
					wb.getSettings().setJavaScriptEnabled(true);
					wb.setWebChromeClient(new WebChromeClient());
					// A random number appended after "&" makes each first load a distinct URL; the
					// url is expected to already contain a query string.
					wb.loadUrl(url + "&"+ Math.random());
				} else {
					// Later calls reload the page loaded the first time; the url passed on these
					// calls is not used.
					noticeView.setVisibility(View.VISIBLE);
					
					WebView wb = (WebView) noticeView.findViewById(R.id.webView);
					wb.reload();
				}
			}
		});
	}
	
	// 关闭公告
	private static native void closeAnnouncement(int type);
	
}
