/*
 * Drives the account manager pages of BPPlatformActivity for a logged-in account whose birthday,
 * phone and mail are stored on the test server first. openAccountManager must run before anything
 * else: it registers, seeds the profile, logs in from a game activity and builds the platform
 * screen from the intent that the entry call started. Each step taps text rows and then reads the
 * page the ViewFlipper shows. Steps that reach the server run inside settle before toasts and
 * pages are asserted. The server's request log then shows which change type each password route
 * sent.
 */
package com.bp.sdkplatform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.sdkplatform.activity.BPPlatformActivity;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.entry.PlatformCase;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.PrefUtil;
import com.sdk.account.BPPrivateFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountScreensTest extends PlatformCase {
	private Activity game;
	private BPPlatformActivity screen;

	private ViewGroup openAccountManager() throws Exception {
		register("bob", "pw1");
		server.account("bob").put("birthday", "1990-05-01");
		server.account("bob").put("phone", "13800000000");
		server.account("bob").put("email", "bob@mail.example");
		game = activity(null);
		login(game, "bob", "pw1");
		BPPlatformEntry.getInstance().BPAccessAccountManager(game);
		// The platform screen is built from the intent the entry started on the game activity, so
		// it gets the same extras a real start would.
		screen = Robolectric.buildActivity(BPPlatformActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		return current();
	}

	/**
	 * Pages are children of the static ViewFlipper, and the one shown is the page under test after
	 * each tap or back press.
	 */
	private static ViewGroup current() {
		return (ViewGroup) BPPlatformActivity.getViewFlipper().getCurrentView();
	}

	/**
	 * Only direct TextView children are collected, in layout order, so index 0 is the first label
	 * of the page.
	 */
	private static List<String> texts(ViewGroup v) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < v.getChildCount(); i++)
			if (v.getChildAt(i) instanceof TextView) l.add(((TextView) v.getChildAt(i)).getText().toString());
		return l;
	}

	/**
	 * Matches by prefix and clicks every matching TextView, not only the first. The returned page
	 * is whatever the flipper shows afterwards, which is the same page when the click only opened
	 * a popup.
	 */
	private static ViewGroup tap(ViewGroup v, String text) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View c = v.getChildAt(i);
			if (c instanceof TextView && ((TextView) c).getText().toString().startsWith(text)) c.performClick();
		}
		return current();
	}

	/**
	 * Robolectric keeps the last popup the application showed, so a dismissed popup is still
	 * returned and can be checked with isShowing.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void accountManagerShowsUserInfoRenamesAndFindPasswordPopupIsClosedByBack() throws Exception {
		ViewGroup manager = openAccountManager();
		assertEquals("当前账号：bob", texts(manager).get(0));
		ViewGroup info = tap(manager, "个人信息");
		// The expected age is only the difference in calendar years; whether the birthday has
		// already passed this year is not taken into account.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		assertEquals(Arrays.asList("昵称：bob", "UID：" + server.account("bob").get("uid"), "年龄：" + age + "岁", "星座：金牛座"), texts(info).subList(0, 4));
		screen.onBackPressed();
		ViewGroup rename = tap(manager, "修改用户名");
		// After the rename, the manager page is updated in place rather than replaced. The user
		// info and the saved default account both take the new name, and the uid stored under the
		// new name is the logged-in one.
		settle(() -> submit(rename, "bobby"));
		assertEquals("修改成功", toast());
		assertSame(manager, current());
		assertEquals("当前账号：bobby", texts(manager).get(0));
		assertEquals("bobby/bobby", BPUserInfo.getInstance().getUserName() + "/" + BPPrivateFile.getDefaultAccount(game));
		assertEquals(server.account("bobby").get("uid"), BPUserInfo.getInstance().getUid());
		assertEquals("当前用户名：bobby", texts(tap(manager, "修改用户名")).get(0));
		screen.onBackPressed();
		ViewGroup find = tap(manager, "找回密码");
		// An empty settle lets the find-password page finish its opening work, after which its
		// method popup is showing.
		settle(() -> {});
		assertTrue(find instanceof BPFindPasswordView && popup().isShowing());
		// The first back press closes only the popup and keeps the page; a second one returns to
		// the manager.
		screen.onBackPressed();
		assertFalse(popup().isShowing());
		assertSame(find, current());
		screen.onBackPressed();
		assertSame(manager, current());
		// Reopening the page shows the popup again, and the two back presses then close the popup
		// and the page before logout.
		settle(() -> tap(manager, "找回密码"));
		assertTrue(popup().isShowing());
		screen.onBackPressed();
		screen.onBackPressed();
		settle(() -> tap(manager, "注销"));
		// Logout finishes the platform screen and clears both the login state and auto-login.
		assertTrue(screen.isFinishing());
		assertFalse(BPPlatformEntry.getInstance().BPIsLogined() || PrefUtil.isAutoLogin(game));
	}

	@Test
	public void passwordIsChangedByOldPasswordBoundPhoneOrMailAndAWrongKeyIsTipped() throws Exception {
		ViewGroup manager = openAccountManager();
		ViewGroup fix = tap(manager, "修改密码");
		// An empty old password is refused with a toast and sends no request; the type list at the
		// end has no entry for it.
		submit(fix, "", "pw2");
		assertEquals("请输入旧密码", toast());
		// A wrong old password shows the failure toast and keeps the password page open.
		settle(() -> submit(fix, "pw9", "pw2"));
		assertEquals("验证失败", toast());
		assertSame(fix, current());
		settle(() -> submit(fix, "pw1", "pw2"));
		// Success changes the server password and the saved default password together, then
		// returns to the manager.
		assertEquals("修改成功/pw2/pw2", toast() + "/" + server.account("bob").get("password") + "/" + BPPrivateFile.getDefaultPassword(game));
		assertSame(manager, current());
		ViewGroup find = tap(manager, "找回密码");
		settle(() -> {});
		String[][] ways = { { "通过手机找回", "13800000000", "pw3" }, { "通过邮箱找回", "bob@mail.example", "pw4" } };
		for (String[] w : ways) {
			// The popup is open on first entry but not after a successful change, so the chooser
			// row is tapped to reopen it for the second route.
			if (!popup().isShowing()) tap(find, "选择找回方式");
			ViewGroup bound = tap((ViewGroup) popup().getContentView(), w[0]);
			settle(() -> submit(bound, w[1], w[2]));
			assertEquals("修改成功/" + w[2], toast() + "/" + server.account("bob").get("password"));
			assertSame(find, current());
		}
		List<String> types = new ArrayList<>();
		server.requests("changePassword").forEach(r -> types.add(r.get("type")));
		// Four requests in order: the failed and the successful old-password changes are both type
		// 0, the phone route is type 1 and the mail route is type 2.
		assertEquals(Arrays.asList("0", "0", "1", "2"), types);
	}
}
