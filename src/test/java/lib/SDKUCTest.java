/*
 * Calls SDKManager as the native game does, with SDKUC as the adapter and UCGameSDK.defaultSDK()
 * answering. Each test presses the latest AlertDialog's buttons and idles the main looper after
 * every press. It then checks the answers recorded by NativeGame, the data handed to UCGameSDK and
 * the requests logged by the test server. drain waits for the GL thread before answers are read.
 * AppTest resets the statics, including the SDK instance, so a session from one test does not
 * carry into the next.
 */
package lib;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.bp.sdkplatform.activity.BPPlatformActivity;
import com.bp.sdkplatform.chat.BPChatActivity;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.view.BPViewHelper;
import com.talridex.game.AppTest;
import com.talridex.game.GameActivity;
import com.valtaro.lib.SDKManager;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.talridex.game.NativeGame.answers;

/** The native game's calls answered through the UC adapter and the UC stand-in. */
public class SDKUCTest extends AppTest {
	@Test
	public void initAnswersInitFinishOneWithPortraitPlatformAndFloatButton() throws Exception {
		// Orientation starts as landscape, so the switch to portrait made by init can be seen.
		setStatic("com.bp.sdkplatform.entry.BPPlatformEntry", "mScreenOrientation", BPPlatformEntry.SCREEN_ORIENTATION_LANDSCAPE);
		launch();
		jni(SDKManager.class, "init");
		// waitFor polls until the list holds exactly this one answer.
		waitFor(() -> answers.equals(Arrays.asList("initFinish 1")));
		assertEquals(BPPlatformEntry.SCREEN_ORIENTATION_PORTRAIT, BPPlatformEntry.getInstance().BPGetScreenOrientation());
		assertTrue(UCGameSDK.defaultSDK().isFloatButtonCreated());
	}

	@Test
	public void initFailingWithoutNetworkAnswersInitFinishZero() throws Exception {
		GameActivity game = launch();
		// With no active network, init fails, answers initFinish 0 and creates no float button.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		jni(SDKManager.class, "init");
		waitFor(() -> answers.equals(Arrays.asList("initFinish 0")));
		assertFalse(UCGameSDK.defaultSDK().isFloatButtonCreated());
	}

	@Test
	public void loginGivesSessionAndLoginFinishOne() throws Exception {
		launch();
		jni(SDKManager.class, "login");
		click(BUTTON_POSITIVE);
		waitFor(() -> answers.equals(Arrays.asList("loginFinish 1")));
		// After login the session id is 32 characters long, the uid is empty and the nickname
		// holds the success text.
		assertEquals(32, ((String) jni(SDKManager.class, "getSessionId")).length());
		assertEquals("", jni(SDKManager.class, "getUid"));
		assertEquals("登录成功", jni(SDKManager.class, "getNickname"));
	}

	@Test
	public void closingLoginReportsFailureOnlyWhileNoSession() throws Exception {
		launch();
		jni(SDKManager.class, "login");
		// A cancel while no session exists answers loginFinish 0. Once a session exists a cancel
		// adds nothing, so three logins leave only two answers.
		click(BUTTON_NEGATIVE);
		jni(SDKManager.class, "login");
		click(BUTTON_POSITIVE);
		jni(SDKManager.class, "login");
		click(BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("loginFinish 0", "loginFinish 1"), drain());
	}

	@Test
	public void logoutOpensUcExitDialogWhereOnlyExitAnswersLoginFinishZero() throws Exception {
		launch();
		jni(SDKManager.class, "logout");
		// The negative button keeps the game running; only the positive one answers loginFinish 0.
		click(BUTTON_NEGATIVE);
		jni(SDKManager.class, "logout");
		click(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("loginFinish 0"), drain());
	}

	@Test
	public void ucLogoutNoticeTellsGameSessionInvalidAndStartsGameAgain() throws Exception {
		GameActivity game = launch();
		jni(SDKManager.class, "init");
		jni(SDKManager.class, "login");
		click(BUTTON_POSITIVE);
		jni(SDKManager.class, "showUserCenter");
		// showUserCenter opens the user-center dialog. Its positive button logs out, which tells
		// the game sessionInvalid and clears the session id.
		assertEquals("UC用户中心", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("initFinish 1", "loginFinish 1", "sessionInvalid"), drain());
		assertEquals("", jni(SDKManager.class, "getSessionId"));
		assertNull(shadowOf(game).getNextStartedActivity());
		// GameActivity is started again only after a delay: nothing right away, and one start
		// after 100 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(GameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyUnpaidCancelsAndPaidSucceedsOnceThoughThePayScreenCloses() throws Exception {
		launch();
		// An unpaid payment answers orderFinish 3. setNextPayPaid makes the next payment paid, and
		// it answers orderFinish 1 exactly once even though check follows for the same order.
		jni(SDKManager.class, "buy", "order-1", "钻石", 6.0);
		UCGameSDK.defaultSDK().setNextPayPaid(true);
		jni(SDKManager.class, "buy", "order-2", "钻石", 6.0);
		jni(SDKManager.class, "check", "order-2");
		assertEquals(Arrays.asList("orderFinish 3", "orderFinish 1"), drain());
	}

	@Test
	public void submitExtendDataGoesToUcAndPostsTheRoleToThePlatform() throws Exception {
		launch();
		// The role fields go into SDKManager's extend data map as strings, and getExtendData reads
		// them back.
		addRole("3");
		assertEquals("勇者", SDKManager.getExtendData("roleName"));
		jni(SDKManager.class, "submitExtendData");
		JSONObject uc = UCGameSDK.defaultSDK().getExtendData("loginGameRole");
		// UC receives zoneId as the int 3, while roleLevel stays the string "12".
		assertEquals(3, uc.get("zoneId"));
		assertEquals("12", uc.get("roleLevel"));
		// The platform post runs off the main thread, so the test waits for the addRole request,
		// which carries the role id and the zone as server_id.
		waitFor(() -> !server.requests("addRole").isEmpty());
		Map<String, String> role = server.requests("addRole").get(0);
		assertEquals("r1", role.get("roleid"));
		assertEquals("3", role.get("server_id"));
	}

	@Test
	public void nonNumericZoneIdSubmitsNothing() throws Exception {
		launch();
		addRole("s1");
		// The zone id "s1" fails number parsing inside submitExtendData, and jni reports that
		// wrapped. No login role was handed to UC.
		InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> jni(SDKManager.class, "submitExtendData"));
		assertTrue(e.getCause() instanceof NumberFormatException);
		assertNull(UCGameSDK.defaultSDK().getExtendData("loginGameRole"));
	}

	@Test
	public void doActionOpensStrategyAndChatAndLogsInToTheMiniSdk() throws Exception {
		GameActivity game = launch();
		// Action 0 opens BPPlatformActivity with the strategy view id, action 1 opens chat, and
		// action 10 logs the data value in as a third-party uid.
		jni(SDKManager.class, "doAction", "{\"action\":0}");
		Intent strategy = shadowOf(game).getNextStartedActivity();
		assertEquals(BPPlatformActivity.class.getName(), strategy.getComponent().getClassName());
		assertEquals(BPViewHelper.view_strategy, strategy.getIntExtra("id", 0));
		jni(SDKManager.class, "doAction", "{\"action\":1}");
		assertEquals(BPChatActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		jni(SDKManager.class, "doAction", "{\"action\":10,\"data\":\"mini-7\"}");
		waitFor(() -> BPUserInfo.getInstance().isLogin());
		assertEquals("mini-7", server.requests("thirdLogin").get(0).get("thirdUid"));
	}

	@Test
	public void unknownActionOrBadJsonIsIgnored() throws Exception {
		GameActivity game = launch();
		// An unknown action 5, action 10 without data, and text that is not JSON start no screen
		// and send no login.
		jni(SDKManager.class, "doAction", "{\"action\":5}");
		jni(SDKManager.class, "doAction", "{\"action\":10}");
		jni(SDKManager.class, "doAction", "action 0");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(server.requests("thirdLogin").isEmpty());
	}

	/**
	 * Adds the role fields one key/value pair at a time, in order, through addExtendData.
	 */
	private static void addRole(String zoneId) throws Exception {
		String[] kv = { "roleId", "r1", "roleName", "勇者", "roleLevel", "12", "zoneId", zoneId, "zoneName", "一区" };
		for (int i = 0; i < kv.length; i += 2) jni(SDKManager.class, "addExtendData", kv[i], kv[i + 1]);
	}

	/**
	 * Idles the main looper after the click, so work posted by the button runs before the next
	 * step.
	 */
	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The answers once everything queued to the GL thread so far has run. */
	private static java.util.List<String> drain() throws InterruptedException {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(() -> answers.add("-"));
		waitFor(() -> answers.contains("-"));
		answers.remove("-");
		return answers;
	}
}
