/*
 * Tests the message-center list over messagecenter rows saved straight through BPDBUtil. Rows of
 * another uid stay hidden, and rows are listed newest first with an unread badge. A tap marks the
 * row read and opens the chat, and a long tap asks before deleting. receive stores one incoming
 * chat message relative to a fixed now, and row flattens a list row into its name, latest content
 * and badge.
 */
package com.bp.sdkplatform.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bp.sdkplatform.ScreenTestBase;
import com.bp.sdkplatform.db.BPDBUtil;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.push.BPPushUtil;
import com.bp.sdkplatform.view.BPViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talridex.game.GameActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message center over the messagecenter rows of the user. */
public class MessageCenterTest extends ScreenTestBase {
	/**
	 * Seconds since the epoch, fixed once per test, so each secondsAgo offset gives a stable order
	 * in which a smaller offset is newer.
	 */
	private final long now = System.currentTimeMillis() / 1000;

	@Test
	public void rowsNewestFirstTapReadsAndOpensChatLongTapDeletesBackCloses() throws Exception {
		GameActivity game = launch();
		login("10002");
		receive("20", "丙", 10);
		// The row saved under 10002 must not show once 10001 is the logged-in user.
		login("10001");
		BPPlatformEntry.getInstance().BPAccessMsg(game);
		Activity center = open(game);
		// The empty tip shows while this user has no rows.
		assertEquals(View.VISIBLE, view(center, "no_message_tips").getVisibility());
		receive("20", "甲", 100);
		receive("21", "乙", 50);
		// Two messages from fid 21 share one row; its badge counts 2 and it shows the newer
		// content, 消息40.
		receive("21", "乙", 40);
		ListView list = list(center);
		// Position 0 holds no data row, so two conversations make three children and data rows are
		// read from position 1.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals(View.GONE, view(center, "no_message_tips").getVisibility());
		// Newest first: 乙, at 40 s ago, comes before 甲, at 100 s ago.
		assertEquals("乙 消息40 2", row(list, 1));
		assertEquals("甲 消息100 1", row(list, 2));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BPChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("msgCenter", chat.getStringExtra("enterFlag"));
		waitFor(() -> true);
		// waitFor with an always-true condition only lets pending work run; afterwards the tapped
		// row has lost its badge.
		assertEquals("乙 消息40", row(list, 1));

		// The negative button cancels, and the row stays.
		longTap(list, 2, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> true);
		assertEquals("甲 消息100 1", row(list, 2));
		// Opens the delete dialog, then a new message arrives while the dialog is open. Confirming
		// still deletes 甲, the row originally tapped, not the row now at that position.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		receive("22", "丁", 5);
		waitFor(() -> list.getChildCount() == 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("乙 消息40", row(list, 2));
		server.queueSystemMsg("10001", "公告", "维护");
		// A pushed system message adds a row to the list that is already open.
		BPPushUtil.actionStart(game);
		waitFor(() -> list.getChildCount() == 4);
		view(center, "tv_go_back").performClick();
		assertTrue(center.isFinishing());
		// BPViewHelper still returns the view after the activity finishes, so its receiver is
		// unregistered and the view is detached from its parent.
		BPMessageCenterView v = (BPMessageCenterView) BPViewHelper.getView(BPViewHelper.view_message_center);
		v.unregisterRecevier();
		((ViewGroup) v.getParent()).removeView(v);
	}

	@Test
	public void deleteRemovesOnlyTheRowOfThatUidFidAndType() throws Exception {
		GameActivity game = launch();
		login("10002");
		receive("20", "丙", 10);
		login("10001");
		receive("20", "甲", 20);
		HashMap<String, String> notice = new HashMap<>();
		notice.put("fid", "20");
		notice.put("title", "公告");
		notice.put("content", "维护");
		notice.put("time", String.valueOf(now - 30));
		// A system message with the same fid 20 as 甲's chat is stored as a separate row.
		BPDBUtil.getInstance().saveSystemMsg(notice);
		BPPlatformEntry.getInstance().BPAccessMsg(game);
		ListView list = list(open(game));
		waitFor(() -> list.getChildCount() == 3);
		// Deletes 甲's chat row at position 1.
		longTap(list, 1, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getChildCount() == 2);
		// Only the notice is left in the list, with a badge of 1.
		assertEquals("公告 维护 1", row(list, 1));
		// Two rows remain in the table: the other uid's 丙 row and the notice, so the delete
		// matched uid, fid and type together.
		assertEquals(2, DatabaseUtils.queryNumEntries(BPDBUtil.getInstance().getSqLiteDatabase(), "messagecenter"));
	}

	private void receive(String fid, String nickname, int secondsAgo) {
		HashMap<String, String> m = new HashMap<>();
		m.put("fid", fid);
		m.put("nickname", nickname);
		m.put("time", String.valueOf(now - secondsAgo));
		m.put("content", "消息" + secondsAgo);
		m.put("ismyMsg", "N");
		BPDBUtil.getInstance().saveChatMsgToDB(m);
	}

	private static void longTap(ListView list, int position, int button) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	private ListView list(Activity center) {
		// The id names a PullToRefreshListView; its rows live in the inner list it wraps.
		return this.<PullToRefreshListView>view(center, "msgcenter_info_listView").getRefreshableView();
	}

	private String row(ListView list, int position) {
		View row = list.getChildAt(position);
		TextView badge = row.findViewById(id(row, "rece_num"));
		// Joins the name, the latest content and, only when it is visible, the unread badge,
		// separated by spaces.
		return ((TextView) row.findViewById(id(row, "rece_name"))).getText() + " " + ((TextView) row.findViewById(id(row, "new_rece"))).getText()
				+ (badge.getVisibility() == View.VISIBLE ? " " + badge.getText() : "");
	}

	private static int id(View v, String name) {
		return com.bp.sdkplatform.util.MResource.findViewId(v.getContext(), name);
	}
}
