/*
 * End-to-end tests of the customer-service chat against the test server. Each case launches the
 * game, logs in through the SDK's doAction call, and opens the chat the same way. It then drives
 * text, pictures, location, the FAQ page and offline system messages, checking both the requests
 * the server received and the rows in the local database. Activities the code under test starts
 * are built by hand from the captured intents, and their results are fed back with receiveResult,
 * so the order of steps matters. The helpers at the end find views by resource name or type, read
 * toast text, and flatten SQL results into strings.
 */
package com.bp.sdkplatform.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.bp.sdkplatform.db.BPDBUtil;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.push.BPPushUtil;
import com.bp.sdkplatform.share.BPFloatingPendantView;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.HttpUtil;
import com.bp.sdkplatform.util.MResource;
import com.talridex.game.AppTest;
import com.talridex.game.GameActivity;
import com.valtaro.lib.SDKManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The customer-service chat, each case started from the game's calls after the mini SDK login. */
public class ChatTest extends AppTest {
	/**
	 * Base of the FAQ page address; each case appends the query string the page should load with.
	 */
	static final String FAQ = "http://files.faq-host.example/html/faq/index.html?";

	@Test
	public void chatSendsMaskedTextWithEmoticonsAndKeepsHistoryRowAndOfflineReplies() throws Exception {
		launch();
		login();
		// Waits until the sensitive-word list has loaded, since the sent text is checked against
		// it below.
		waitFor(() -> !HttpUtil.sentiveWords.isEmpty());
		BPChatActivity chat = openChat();
		EditText edit = (EditText) view(chat, "chat_edittext");
		view(chat, "chat_expression_btn").performClick();
		edit.setText("傻瓜，别赌博傻瓜");
		// Grid position 0 of the first page appends [哈哈] to the typed text.
		grid(chat, 0).performItemClick(null, 0, 0);
		view(chat, "chat_send_btn").performClick();
		// The row appears only once the send completes, so the case waits for it before going on.
		waitFor(() -> list(chat).getCount() == 1);
		// Blank text sends nothing, which is why only two sendMsg requests are counted for three
		// taps.
		edit.setText("  ");
		view(chat, "chat_send_btn").performClick();
		edit.setText("第二条");
		view(chat, "chat_send_btn").performClick();
		waitFor(() -> list(chat).getCount() == 2);
		// Every occurrence of a sensitive word becomes as many stars as it has characters, and the
		// emoticon code passes through unchanged.
		assertEquals("**，别****[哈哈]", server.requests("sendMsg").get(0).get("content"));
		assertEquals(2, server.requests("sendMsg").size());
		// Sending creates a single type-1 messagecenter row for fid 10000. Its nickname is still
		// null, which query prints as null.
		assertEquals("10000|null", query("select fid, nickname from messagecenter where type='1'"));
		// The input is cleared after a send.
		assertEquals("", edit.getText().toString());

		BPPlatformEntry.getInstance().BPAccessMsg(chat);
		Activity center = Robolectric.buildActivity(com.bp.sdkplatform.activity.BPPlatformActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// Tapping the conversation in the message center reopens the chat as a new activity.
		shadowOf(find(center, ListView.class)).performItemClick(1);
		BPChatActivity again = Robolectric.buildActivity(BPChatActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The reopened chat shows the two sent messages plus the server's two replies, four rows
		// in all.
		waitFor(() -> list(again).getCount() == 4);
		TextView reply = null;
		for (int i = 0; i < 4; i++) {
			// Builds each row from the adapter instead of reading list children, and keeps the
			// body that starts with the server's reply prefix.
			TextView body = (TextView) list(again).getAdapter().getView(i, null, list(again)).findViewById(MResource.findViewId(chat, "chat_item_content"));
			if (body.getText().toString().startsWith("收到：**")) reply = body;
		}
		assertEquals("收到：**，别****[哈哈]", reply.getText().toString());
		// The reply keeps the masked text and its emoticon code, and the code is rendered as a
		// single image span.
		assertEquals(1, ((Spanned) reply.getText()).getSpans(0, reply.length(), ImageSpan.class).length);
		// The conversation row now holds the last message, an unread count of 0 after opening, and
		// the sender's nickname.
		assertEquals("10000|收到：第二条|0|客服", query("select fid, content, count, nickname from messagecenter where type='1'"));
	}

	@Test
	public void picturesArePreviewedUploadedSentAndOpenBigWithSaveToAlbum() throws Exception {
		launch();
		login();
		BPChatActivity chat = openChat();
		File png = new File(chat.getCacheDir(), "a.png");
		// A real 6x5 PNG, so the width of the decoded bitmap can be checked later.
		ImageIO.write(new BufferedImage(6, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		int sent = 0;
		// Three rounds: send, cancel in the preview, then send again. The cancelled round adds no
		// row and no upload, hence two uploads.
		for (String button : new String[] { "okToSend", "cancelToSend", "okToSend" }) {
			view(chat, "chat_pic_btn").performClick();
			Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
			// Answers the picker with the PNG's file URI, and the chat then opens the preview for
			// a result.
			shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
			Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
			Activity p = Robolectric.buildActivity(BPImagePreviewActivity.class, preview).setup().get();
			view(p, button).performClick();
			// Hands the preview's own result code and intent back to the chat.
			shadowOf(chat).receiveResult(preview, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
			// count is a new effectively final copy each round, so the lambda can capture it; over
			// the three rounds it is 1, 1, 2.
			int count = sent += button.equals("okToSend") ? 1 : 0;
			waitFor(() -> list(chat).getCount() == count);
		}
		assertEquals(2, server.requests("uploadChatPic").size());
		// The second sendMsg carries the uploaded picture's name, and the file the server stored
		// under that name must equal the PNG's bytes.
		String pic = server.requests("sendMsg").get(1).get("picname");
		assertArrayEquals(Files.readAllBytes(png.toPath()), server.file(pic));

		// Tapping the second row opens the big-picture screen with the download path followed by
		// the picture name.
		shadowOf(list(chat)).performItemClick(1);
		Intent big = shadowOf(chat).getNextStartedActivity();
		assertEquals(BPServerPath.DOWNLOAD_PIC_PATH + pic, big.getStringExtra("picName"));
		Activity b = Robolectric.buildActivity(BPImagePreviewActivity.class, big).setup().get();
		ImageView image = (ImageView) view(b, "chat_big_pic");
		// Waits for the download to decode; a width of 6 shows the bitmap came from the uploaded
		// PNG.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 6);
		ByteArrayOutputStream album = new ByteArrayOutputStream();
		// Sets up the content resolver so the album insert resolves to the URI registered here,
		// whose stream collects the saved bytes.
		shadowOf(b.getContentResolver()).setNextDatabaseIdForInserts(0);
		shadowOf(b.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
		// The long press opens a dialog whose save entry writes the image to the album and shows a
		// success toast.
		image.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(MResource.findViewId(b, "save_to_local_textview")).performClick();
		assertEquals("保存成功", toast());
		assertTrue(album.size() > 0);
	}

	@Test
	public void locationMapFollowsFixesSendsThePlaceAndTapShowsThatPlace() throws Exception {
		launch();
		login();
		BPChatActivity chat = openChat();
		// Tapping the location button starts the map screen for a result; its intent is kept so
		// the result can be routed back.
		Intent map = mapFrom(chat);
		Activity m = Robolectric.buildActivity(BPLocationOverlayActivity.class, map).setup().get();
		view(m, "common_right_textview").performClick();
		// Confirming before any fix gives a result the chat answers with a toast instead of a
		// send.
		shadowOf(chat).receiveResult(map, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("还没有获取到位置", toast());

		// Each fix replaces the GPS provider's last known location, with a later time each round.
		fix(39.9, 116.4, 1000);
		Intent mapAfterFix = mapFrom(chat);
		Activity afterFix = Robolectric.buildActivity(BPLocationOverlayActivity.class, mapAfterFix).setup().get();
		// A map opened after the first fix is centered on that fix.
		assertTrue(mapText(afterFix).contains("中心 39.9,116.4"));
		fix(31.2, 121.5, 2000);
		// Advancing the clock five seconds lets the open map pick up the newer fix and recenter.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(mapText(afterFix).contains("中心 31.2,121.5"));
		view(afterFix, "common_right_textview").performClick();
		shadowOf(chat).receiveResult(mapAfterFix, shadowOf(afterFix).getResultCode(), shadowOf(afterFix).getResultIntent());
		waitFor(() -> list(chat).getCount() == 1);
		assertEquals(1, server.requests("sendMsg").size());
		// The sent position is the latest fix, latitude then longitude, separated by a comma.
		assertEquals("31.2,121.5", server.requests("sendMsg").get(0).get("gps"));

		// A newer fix after sending must not change the place shown for the sent message.
		fix(22.5, 114.1, 3000);
		shadowOf(list(chat)).performItemClick(0);
		Activity place = Robolectric.buildActivity(BPLocationOverlayActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		// Opened from a message, the map hides its title view and centers on the sent place, not
		// on the current fix.
		assertEquals(View.GONE, view(place, "map_titile").getVisibility());
		assertTrue(mapText(place).contains("中心 31.2,121.5"));
	}

	@Test
	public void faqPageCarriesIdsOrDefaultsAndNavigatesBackForwardRefresh() throws Exception {
		launch();
		// Before login all three query ids fall back to 10000.
		assertEquals(FAQ + "gameId=10000&channelId=10000&cmsmid=10000", shadowOf(find(openFaq(openChat()), WebView.class)).getLastLoadedUrl());
		login();
		Activity faq = openFaq(openChat());
		WebView web = find(faq, WebView.class);
		// After login the page URL carries the session's game, channel and cmsmid values instead
		// of the defaults.
		assertEquals(FAQ + "gameId=1001&channelId=10002&cmsmid=2001", shadowOf(web).getLastLoadedUrl());
		assertEquals("常见问题", ((TextView) view(faq, "common_title")).getText().toString());
		// The loading dialog is dismissed once the page has finished loading.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Two history entries give the back and forward buttons somewhere to go.
		shadowOf(web).pushEntryToHistory(FAQ + "q=2");
		shadowOf(web).pushEntryToHistory(FAQ + "q=3");
		view(faq, "back_textview").performClick();
		assertEquals(FAQ + "q=2", web.getUrl());
		view(faq, "forward_textview").performClick();
		assertEquals(FAQ + "q=3", web.getUrl());
		view(faq, "fresh_textview").performClick();
		// Refresh reloads the current page exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		faq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back key is spent on the page history, and the activity stays open.
		assertEquals(FAQ + "q=2", web.getUrl());
		assertFalse(faq.isFinishing());
		faq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back key finishes the activity.
		assertTrue(faq.isFinishing());
	}

	@Test
	public void offlineSystemMessagesAreStoredBroadcastAcknowledgedAndMarkThePendant() throws Exception {
		GameActivity game = launch();
		login();
		// Login makes exactly one offline system-message request before the toolbar is shown.
		waitFor(() -> server.requests("getSDKOffLineSystemMsg").size() == 1);
		// showToolBar adds the floating pendant to the game's window; the pendant's second child
		// is the unread mark.
		jni(SDKManager.class, "showToolBar");
		View mark = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews())
			if (v instanceof BPFloatingPendantView) mark = ((ViewGroup) v).getChildAt(1);
		// With no messages yet, the mark starts out hidden.
		assertEquals(View.GONE, mark.getVisibility());
		String uid = BPUserInfo.getInstance().getUid();
		server.queueSystemMsg(uid, "公告", "维护通知");
		server.queueSystemMsg(uid, "活动", "新活动");
		// Starting push makes the client fetch the queued messages, acknowledging each one with
		// its own receiveServiceMessage request.
		BPPushUtil.actionStart(game);
		waitFor(() -> server.requests("receiveServiceMessage").size() == 2);
		// Both messages are stored for this uid in arrival order.
		assertEquals("公告|维护通知\n活动|新活动", query("select title, content from systemmsg where uid=" + uid + " order by _id"));
		// The type-2 center row keeps the newest content and counts both messages.
		assertEquals("新活动|2", query("select content, count from messagecenter where type='2'"));
		int broadcasts = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("systemMsgType".equals(i.getStringExtra("systype"))) broadcasts++;
		// One broadcast is sent per message, each tagged with systemMsgType.
		assertEquals(2, broadcasts);
		// The unread mark on the pendant becomes visible after the messages arrive.
		assertEquals(View.VISIBLE, mark.getVisibility());
	}

	private static void login() throws Exception {
		// Sends the doAction JSON through the JNI entry, then waits until the shared user has a
		// non-empty uid.
		jni(SDKManager.class, "doAction", "{\"action\":10,\"data\":\"p1\"}");
		waitFor(() -> BPUserInfo.getInstance().getUid().length() > 0);
	}

	static BPChatActivity openChat() throws Exception {
		// The doAction call starts the chat, and the activity is built from the intent that start
		// recorded.
		jni(SDKManager.class, "doAction", "{\"action\":1}");
		return Robolectric.buildActivity(BPChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}

	private static Activity openFaq(Activity chat) {
		view(chat, "common_right_textview").performClick();
		Activity faq = Robolectric.buildActivity(BPFAQActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		// Reports a finished page load to the page's clients, then runs 100 ms of main-thread work
		// so the loading dialog can close.
		shadowOf(find(faq, WebView.class)).performSuccessfulPageLoadClientCallbacks();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return faq;
	}

	private static Intent mapFrom(Activity chat) {
		view(chat, "chat_location_btn").performClick();
		// Returns the map intent so its result can later be routed back to this chat.
		return shadowOf(chat).getNextStartedActivityForResult().intent;
	}

	private static void fix(double lat, double lng, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(time);
		// Replaces the GPS provider's last known location, which the map screens read.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static String mapText(Activity map) {
		// The map view's first child is a text view whose text includes the center, for example 中心
		// 39.9,116.4.
		return ((TextView) find(map, MapView.class).getChildAt(0)).getText().toString();
	}

	private static String query(String sql) {
		Cursor c = BPDBUtil.getInstance().getSqLiteDatabase().rawQuery(sql, null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			// Joins columns with | and rows with a newline, so two rows of two columns read a|b,
			// newline, c|d. A null column prints as null, and an empty result gives an empty
			// string.
			for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? b.length() == 0 ? "" : "\n" : "|").append(c.getString(i));
		}
		c.close();
		return b.toString();
	}

	static GridView grid(Activity chat, int page) {
		// Page 0 selects the first emoticon grid; any other value selects the second.
		return (GridView) view(chat, page == 0 ? "chat_first_grid" : "chat_second_grid");
	}

	static ListView list(Activity chat) {
		return (ListView) view(chat, "chat_listview");
	}

	static View view(Activity a, String id) {
		return a.findViewById(MResource.findViewId(a, id));
	}

	static <T extends View> T find(Activity a, Class<T> type) {
		// Searches depth-first from the decor view and returns the first view of the type, or null
		// if none exists.
		return find(a.getWindow().getDecorView(), type);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		// Only a ViewGroup is descended into; a leaf that does not match yields null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the text from the toast's own custom view, found by resource name.
		return ((TextView) t.getView().findViewById(MResource.findViewId(RuntimeEnvironment.getApplication(), "toast_tv"))).getText().toString();
	}
}
