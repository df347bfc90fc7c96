/*
 * Tests SDKManager and Helper as the native game calls them, through jni, and reads their answers
 * from the NativeGame list. Answers are delivered on the GL thread, so drain queues a marker
 * behind them and waits until it has run before the list is read. Lifecycle steps go through an
 * ActivityController, and the process importance seen at stop is set on the ActivityManager
 * shadow. Alarms, process kills, window flags, dialogs and the notice WebView are read from
 * Robolectric shadows.
 */
package com.valtaro.lib;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static com.talridex.game.NativeGame.answers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.uc.gamesdk.UCGameSDK;

import com.talridex.game.AppTest;
import com.talridex.game.GameActivity;
import com.valtaro.libhelper.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.SDKUC;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;

/** The bridge's lifecycle, getters, screen flag, reboot and notice page, as the native game meets them. */
public class GameBridgeTest extends AppTest {
	@Test
	public void answersHeldWhileStoppedReachTheGameInOrder500msAfterResume() throws Exception {
		ActivityController<GameActivity> game = controller();
		jni(SDKManager.class, "init");
		// Init answered before the stop. The login and order results that arrive while the game is
		// stopped are held back, so only initFinish 1 is present.
		game.pause().stop();
		SDKManager.loginFinish(1);
		SDKManager.orderFinish(3);
		assertEquals(Arrays.asList("initFinish 1"), drain());
		game.restart().resume();
		// At 499 ms after resume the list still has only its first answer. One more millisecond
		// releases the held answers, in the order they were given.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(1, drain().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("initFinish 1", "loginFinish 1", "orderFinish 3"), drain());
		game.pause().stop().destroy();
		// Destroying the activity removes the UC float button.
		assertFalse(UCGameSDK.defaultSDK().isFloatButtonCreated());
	}

	@Test
	public void resumeSwitchesAccountOnlyWhenTheAppWasNotInFrontAtStop() throws Exception {
		ActivityController<GameActivity> game = controller();
		// An SDKUC subclass records its resume call so the test can see it; AppTest resets sdk, so
		// the replacement lasts only for this test.
		setStatic("com.valtaro.lib.SDKManager", "sdk", new SDKUC() {
			@Override public void resume() { answers.add("resume"); }
		});
		stopWith(game, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// Stopped while the process was in the foreground, so this resume does not reach the SDK.
		jni(SDKManager.class, "resume");
		game.restart().resume();
		stopWith(game, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		// Stopped while cached, that is not in front, so this resume calls the SDK. The single
		// entry shows that only this second round did.
		jni(SDKManager.class, "resume");
		assertEquals(Arrays.asList("resume"), answers);
	}

	@Test
	public void ownExitDialogOfOtherSdksConfirmsWithLoginFinishZero() throws Exception {
		launch();
		// A plain ISDK makes logout show the bridge's own exit dialog.
		setStatic("com.valtaro.lib.SDKManager", "sdk", new ISDK());
		jni(SDKManager.class, "logout");
		// The negative button dismisses the dialog without an answer; only the neutral button
		// confirms and gives loginFinish 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		jni(SDKManager.class, "logout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("loginFinish 0"), drain());
	}

	@Test
	public void gettersPushIdsAndKeepScreenOn() throws Exception {
		GameActivity game = launch();
		assertEquals("1.0.0", jni(SDKManager.class, "getVersion"));
		assertEquals("1.0.0", jni(Helper.class, "getVersion"));
		assertEquals(Build.MODEL, jni(SDKManager.class, "getDevice"));
		assertEquals(Build.VERSION.RELEASE, jni(SDKManager.class, "getOSVersion"));
		// With no stored ids, both getters return an empty string rather than null.
		assertEquals("", jni(Helper.class, "getPushUserId"));
		assertEquals("", jni(Helper.class, "getPushChannelId"));
		// The push ids are read from the default shared preferences under these two keys.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("baidupush_userId", "u9")
				.putString("baidupush_channelId", "c9").commit();
		assertEquals("u9", jni(Helper.class, "getPushUserId"));
		assertEquals("c9", jni(Helper.class, "getPushChannelId"));
		// An argument of 1 adds FLAG_KEEP_SCREEN_ON to the window and 0 clears it.
		jni(Helper.class, "doScreen", 1);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		jni(Helper.class, "doScreen", 0);
		assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void rebootSetsRestartAlarm500msAheadAndKillsTheProcess() {
		GameActivity game = launch();
		SDKManager.reboot();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The restart alarm fires 500 ms after the shadow clock's current time.
		assertEquals(ShadowSystem.currentTimeMillis() + 500, alarm.triggerAtTime);
		// The alarm's PendingIntent starts GameActivity again after the process is killed.
		assertEquals(GameActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void announcementShowsThePageCloseTellsTheGameAndASecondCallReloads() throws Exception {
		GameActivity game = launch();
		Helper.showAnnouncement("http://notice.example/n?id=1");
		WebView page = game.findViewById(R.id.webView);
		View notice = (View) page.getParent();
		// A random decimal is appended after an & so every load has a different URL, for example
		// id=1&0.123.
		assertTrue(shadowOf(page).getLastLoadedUrl().matches("http://notice\\.example/n\\?id=1&0\\.\\d+.*"));
		// The close button hides the notice container and answers closeAnnouncement 0.
		game.findViewById(R.id.imageButton).performClick();
		assertEquals(View.GONE, notice.getVisibility());
		assertEquals(Arrays.asList("closeAnnouncement 0"), drain());
		Helper.showAnnouncement("http://notice.example/n?id=2");
		assertEquals(View.VISIBLE, notice.getVisibility());
		// A second call shows the same container again and reloads the existing page once.
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	/**
	 * Builds and sets up GameActivity from the launcher intent, and returns the controller so
	 * tests can pause, stop, restart and destroy it.
	 */
	private static ActivityController<GameActivity> controller() {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(GameActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
	}

	/**
	 * The process importance is set before pausing, so the stop handling sees it.
	 */
	private static void stopWith(ActivityController<GameActivity> game, int importance) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
		p.importance = importance;
		shadowOf((ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		game.pause().stop();
	}

	/** The answers once everything queued to the GL thread so far has run. */
	private static List<String> drain() throws InterruptedException {
		// The marker is queued behind every answer posted so far, so once it appears everything
		// before it has run; it is removed so only real answers remain.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(() -> answers.add("-"));
		waitFor(() -> answers.contains("-"));
		answers.remove("-");
		// Returns the live list, not a copy, so a check sees its contents at that moment.
		return answers;
	}
}
