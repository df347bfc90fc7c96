/*
 * Opens each web screen through BPPlatformEntry from a launched game and checks its title, page
 * URL and close button. It then drives the forum's back, forward and refresh tools, the error page
 * and a download through the WebView shadow. ShadowWebView only counts navigation calls, so
 * history entries are pushed by hand to give the back tool something to go back to. The download
 * part registers an update file on the test server, starts it through the page's download
 * listener, waits for the install intent and reads the final text of the progress notification.
 */
package com.bp.sdkplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bp.sdkplatform.ScreenTestBase;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.MResource;
import com.talridex.game.GameActivity;

import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import stubs.PlatformServer;

/** The forum, strategy and trends web screens, their tools, the error page and an .apk link. */
public class ForumScreenTest extends ScreenTestBase {
	/**
	 * A page inside the forum, used as the second history entry and as the failing URL.
	 */
	private static final String THREAD = "http://bbs.forum-host.example/thread/7";

	@Test
	public void webScreensLoadTheirPagesAndAnApkLinkDownloadsWithProgressAndInstalls() throws Exception {
		GameActivity game = launch();
		BPPlatformEntry.getInstance().BPAccessStrategy(game);
		// The strategy and trends screens load from the same static-page path with different
		// folders, and both finish on go-back.
		closesAfterLoading(open(game), "攻略", "raiders");
		BPPlatformEntry.getInstance().BPAccessDynamic(game);
		closesAfterLoading(open(game), "动态", "share");

		BPUserInfo.getInstance().setUserName("bob");
		BPPlatformEntry.getInstance().BPAccessForum(game);
		Activity forum = open(game);
		WebView web = web(forum);
		ShadowWebView page = shadowOf(web);
		assertEquals("论坛", this.<TextView>view(forum, "tv_title").getText().toString());
		assertTrue(page.getLastLoadedUrl().startsWith("http://bbs.forum-host.example/auto.php?action=login&"));
		// The username query parameter is pulled out with a regex. It is URL-encoded cipher text,
		// and decrypting it with the server helper must give the name set just before.
		String user = page.getLastLoadedUrl().replaceAll(".*&username=([^&]*).*", "$1");
		assertEquals("bob", PlatformServer.decryptDES(URLDecoder.decode(user, "UTF-8")));
		// With no history yet, the back tool makes no goBack call.
		tap(view(forum, "bp_forum_tool_back"));
		assertEquals(0, page.getGoBackInvocations());
		page.pushEntryToHistory(page.getLastLoadedUrl());
		// The forum's client loads the link in the same WebView; pushing history does not load
		// anything, so the last loaded URL becoming the thread shows the client loaded it.
		page.getWebViewClient().shouldOverrideUrlLoading(web, THREAD);
		page.pushEntryToHistory(THREAD);
		assertEquals(THREAD, page.getLastLoadedUrl());
		tap(view(forum, "bp_forum_tool_back"));
		tap(view(forum, "bp_forum_tool_next"));
		// Back and next get a raw down/up touch pair, while refresh gets a plain click.
		view(forum, "bp_forum_tool_refresh").performClick();
		assertEquals(1, page.getGoBackInvocations());
		assertEquals(1, page.getGoForwardInvocations());
		assertEquals(1, page.getReloadInvocations());
		// A host lookup error replaces the page with inline text asking the user to check the
		// network and refresh.
		page.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", THREAD);
		assertEquals("网络连接失败，请检查网络后点击刷新", page.getLastLoadDataWithBaseURL().data);

		// The update file is 12000 bytes, and the installed file's length must match it.
		server.registerUpdate("2.0", new byte[12000]);
		page.getDownloadListener().onDownloadStart(PlatformServer.FILES + "game-2.0.apk", "", "", "application/vnd.android.package-archive", 12000);
		waitFor(() -> shadowOf(forum).peekNextStartedActivity() != null);
		Intent install = shadowOf(forum).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(12000, new File(install.getData().getPath()).length());
		// One more second of main-looper time lets the progress notification reach its final text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The notification's RemoteViews are inflated against the activity so its text view can be
		// read.
		View progress = shadowOf((NotificationManager) forum.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(19172439)
				.contentView.apply(forum, null);
		assertEquals("App已下载完成", ((TextView) progress.findViewById(MResource.findViewId(forum, "pregress_textview"))).getText().toString());
	}

	private void closesAfterLoading(Activity screen, String title, String page) {
		assertEquals(title, this.<TextView>view(screen, "tv_title").getText().toString());
		// Both static pages carry a gameId query and end with fixed channel and cmsmid parameters.
		assertTrue(shadowOf(web(screen)).getLastLoadedUrl().startsWith("http://files.forum-host.example/html/game/" + page + "/index.html?gameId="));
		assertTrue(shadowOf(web(screen)).getLastLoadedUrl().endsWith("&channelId=10000&cmsmid=10000"));
		view(screen, "tv_go_back").performClick();
		assertTrue(screen.isFinishing());
	}

	private WebView web(Activity a) {
		return view(a, "bp_forum_webview");
	}

	/**
	 * Sends a down and then an up event at the view's origin, so both touch listeners and the
	 * click handling on release see a full gesture.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
