/*
 * Tests the login paths through the entry. These are the login dialog with its error toasts,
 * silent login from a saved account or from launch credentials, logins handed over by a third app,
 * logout and exit, and role data posted from the game. The tests use PlatformCase's register,
 * login and settle. They read results from the server's recorded requests and accounts, the
 * user-info singleton, preferences and the private account file.
 */
package com.bp.sdkplatform.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bp.sdkplatform.util.BPAppInformation;
import com.bp.sdkplatform.util.BPRoleInfo;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.PrefUtil;
import com.bp.sdkplatform.widget.BPWelPopwin;
import com.sdk.account.BPPrivateFile;
import com.sdk.util.DES;
import com.talridex.game.GameActivity;
import com.valtaro.lib.SDKManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.PlatformServer;

public class PlatformLoginTest extends PlatformCase {
	/**
	 * Runs BPSDKInit for channel 10001 with no listener, waiting through settle so its requests
	 * finish before any login.
	 */
	private static void init(Activity a) throws Exception {
		BPAppInformation info = new BPAppInformation();
		info.setChannelId("10001");
		settle(() -> BPPlatformEntry.getInstance().BPSDKInit(a, info, null));
	}

	@Test
	public void loginDialogTipsAnEmptyPasswordThenLogsInWelcomesSavesTheAccountAndLogsInAlonePastThat() throws Exception {
		register("bob", "pw1");
		Activity a = activity(null);
		BPPlatformEntry.getInstance().BPLogin(a, logins::add);
		ViewGroup first = loginDialog();
		// An empty password is refused locally with a toast, and the dialog is rebuilt as a new
		// view rather than reused.
		submit(first, "bob", "");
		assertEquals("账号或密码为空", toast());
		assertNotSame(first, loginDialog());
		settle(() -> submit(loginDialog(), "bob", "pw1"));
		assertEquals(Arrays.asList(0), logins);
		Map<String, String> bob = server.account("bob");
		BPUserInfo u = BPUserInfo.getInstance();
		assertEquals(bob.get("uid") + "/" + bob.get("token") + "/true", u.getUid() + "/" + u.getToken() + "/" + u.isLogin());
		assertEquals(u.getUid(), PrefUtil.getPref("uid", ""));
		// The product is 1 only if each of the two follow-up requests was sent exactly once.
		assertEquals(1, server.requests("getSDKOffLineSystemMsg").size() * server.requests("getUserInfo").size());
		assertEquals(Arrays.asList("欢迎您，bob"), welcomes());
		// The welcome popup is gone after five seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList(), welcomes());
		assertEquals("bob/pw1", BPPrivateFile.getDefaultAccount(a) + "/" + BPPrivateFile.getDefaultPassword(a));
		assertTrue(PrefUtil.isAutoLogin(a));
		waitFor(() -> server.requests("getInfo").size() == 1);
		assertEquals(u.getUid(), server.requests("getInfo").get(0).get("uid"));
		Dialog shown = ShadowDialog.getLatestDialog();
		// A second BPLogin uses the saved account without showing a new dialog, sending a second
		// userLogin for bob.
		settle(() -> BPPlatformEntry.getInstance().BPLogin(activity(null), logins::add));
		assertEquals(Arrays.asList(0, 0), logins);
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertEquals("bob", PlatformServer.decryptDES(server.requests("userLogin").get(1).get("username")));
	}

	/**
	 * Gathers the text of every welcome popup currently attached to the window manager.
	 */
	private static List<String> welcomes() {
		List<String> popups = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (v instanceof BPWelPopwin) popups.add(((TextView) v.findViewById(com.talridex.game.R.id.bp_wel_text)).getText().toString());
		return popups;
	}

	@Test
	public void unknownAccountAndWrongPasswordAreTippedByResultCodeAndTheDialogComesBack() throws Exception {
		register("bob", "pw1");
		register("carol", "pw2");
		Activity a = activity(null);
		BPPlatformEntry.getInstance().BPLogin(a, logins::add);
		// Each row holds a user, a password and the toast expected for the server's result code.
		// Each failure replaces the dialog and calls no listener.
		for (String[] t : new String[][] { { "nobody", "pw1", "账号不存在" }, { "bob", "pw2", "登录失败，账号或密码错误" } }) {
			ViewGroup before = loginDialog();
			settle(() -> submit(before, t[0], t[1]));
			assertEquals(t[2], toast());
			assertNotSame(before, loginDialog());
		}
		assertTrue(logins.isEmpty());
		assertFalse(PrefUtil.isAutoLogin(a) || BPPlatformEntry.getInstance().BPIsLogined());
		assertEquals("", BPPrivateFile.getDefaultAccount(a));
		settle(() -> submit(loginDialog(), "carol", "pw2"));
		assertEquals(Arrays.asList(0), logins);
		assertEquals("carol", BPPrivateFile.getDefaultAccount(a));
	}

	@Test
	public void launchCredentialsLogInWithoutTheDialog() throws Exception {
		register("alice", "pw3");
		Activity a = activity(new Intent().putExtra("username", DES.encryptDES("alice")).putExtra("password", DES.encryptDES("pw3")));
		init(a);
		settle(() -> BPPlatformEntry.getInstance().BPLogin(a, logins::add));
		assertEquals(Arrays.asList(0), logins);
		assertEquals(server.account("alice").get("uid"), BPPlatformEntry.getInstance().BPGetUid());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void thirdAppLoginInfoLogsInBySinaQqOrAccountAndOnlyTheAccountIsKept() throws Exception {
		register("bob", "pw1");
		// Each row holds loginType, userName, password, the expected account name and the expected
		// loginBy. Types 1 and 2 pass a raw id and a nickname and become prefixed accounts, for
		// example s77 becomes sina_s77. Type 0 passes the DES-encrypted credentials of a
		// registered account.
		String[][] cases = { { "1", "s77", "微博友", "sina_s77", "1" }, { "2", "q88", "QQ友", "qq_q88", "3" },
				{ "0", DES.encryptDES("bob"), DES.encryptDES("pw1"), "bob", "0" } };
		for (String[] c : cases) {
			Activity a = activity(new Intent().putExtra("loginInfo", "{\"loginType\":\"" + c[0] + "\",\"userName\":\"" + c[1] + "\",\"password\":\"" + c[2] + "\"}"));
			settle(() -> BPPlatformEntry.getInstance().BPAllowLoginFormThirdApp(a, true, logins::add));
			BPUserInfo u = BPUserInfo.getInstance();
			assertEquals(c[3] + "/" + c[4], u.getUserName() + "/" + u.getLoginBy());
			assertEquals(server.account(c[3]).get("token"), u.getToken());
			// Third-app types set the third-login flag and leave auto-login off. Only type 0 turns
			// auto-login on.
			assertEquals(!"0".equals(c[0]), PrefUtil.getIsLoginThird(a));
			assertEquals("0".equals(c[0]), PrefUtil.isAutoLogin(a));
		}
		assertEquals("微博友/QQ友", server.account("sina_s77").get("nickname") + "/" + server.account("qq_q88").get("nickname"));
		assertEquals(Arrays.asList(0, 0, 0), logins);
		assertEquals("bob", BPPrivateFile.getDefaultAccount(activity(null)));
		// The kept account is stored in the bp_accounts preferences, keyed by the encrypted name
		// with the encrypted password as its value.
		assertEquals(DES.encryptDES("pw1"), activity(null).getSharedPreferences("bp_accounts", Context.MODE_PRIVATE).getString(DES.encryptDES("bob"), null));
		// A further type-1 login must not call the listener again, so the count stays at three.
		settle(() -> BPPlatformEntry.getInstance().BPAllowLoginFormThirdApp(activity(new Intent().putExtra("loginInfo",
				"{\"loginType\":\"1\",\"userName\":\"s99\",\"password\":\"x\"}")), true, logins::add));
		assertEquals(3, logins.size());
	}

	@Test
	public void logoutTellsTheListenerEndsTheSessionAndTheNextLoginAsksAgain() throws Exception {
		register("bob", "pw1");
		register("carol", "pw2");
		Activity a = activity(null);
		login(a, "bob", "pw1");
		BPPlatformEntry e = BPPlatformEntry.getInstance();
		Map<String, String> bob = server.account("bob");
		assertEquals(bob.get("uid") + "/bob/" + bob.get("token"), e.BPGetUid() + "/" + e.BPGetNickName() + "/" + e.BPGetToken());
		assertSame(BPUserInfo.getInstance(), e.BPGetUserInfo());
		assertTrue(e.BPIsLogined());
		List<Integer> out = new ArrayList<>();
		e.BPSetOnLogoutListener(out::add);
		settle(() -> e.BPLogout(a));
		assertEquals(Arrays.asList(0), out);
		assertFalse(e.BPIsLogined() || PrefUtil.isAutoLogin(a));
		assertEquals(bob.get("uid"), server.requests("userLogout").get(0).get("uid"));
		// bob's server account map no longer holds a token after logout.
		assertNull(bob.get("token"));
		login(a, "carol", "pw2");
		assertEquals("carol", BPPrivateFile.getDefaultAccount(a));
		int[] exits = { 0 };
		// The callback registered with BPPlatformExit runs exactly once when BPDoExit is called.
		e.BPPlatformExit(() -> exits[0]++);
		e.BPDoExit();
		assertEquals(1, exits[0]);
	}

	@Test
	public void roleCreatedInTheGameIsPostedWithTheShareTextAndAnUpdateSendsLevelAndMoney() throws Exception {
		register("bob", "pw1");
		GameActivity game = launch();
		login(game, "bob", "pw1");
		// Role fields are added one by one through JNI and sent only by submitExtendData. Creating
		// the role also posts a share text built from the game name, role name and zone.
		for (String[] kv : new String[][] { { "roleId", "r1" }, { "roleName", "勇者" }, { "roleLevel", "1" }, { "zoneId", "3" }, { "zoneName", "三区" } })
			jni(SDKManager.class, "addExtendData", kv[0], kv[1]);
		settle(() -> jni(SDKManager.class, "submitExtendData"));
		String uid = BPUserInfo.getInstance().getUid();
		assertEquals("勇者/3", server.role(uid, "r1").get("name") + "/" + server.role(uid, "r1").get("server_id"));
		assertEquals("我在《测试游戏》创建了角色勇者（3区），快来一起玩吧！", server.requests("postedDynamic").get(0).get("content"));
		assertEquals(uid, server.requests("postedDynamic").get(0).get("uid"));
		BPRoleInfo r = new BPRoleInfo();
		r.setRoleId("r1");
		r.setRoleName("勇者");
		r.setRole_level(12);
		r.setRole_money(500);
		r.setServerId(3);
		// Posting the same role again with false stores level 12 and money 500 and adds no second
		// share post.
		settle(() -> BPPlatformEntry.getInstance().BPPostGameRoleInfo(game, r, false));
		assertEquals("12/500", server.role(uid, "r1").get("role_level") + "/" + server.role(uid, "r1").get("role_money"));
		assertEquals(1, server.requests("postedDynamic").size());
	}
}
