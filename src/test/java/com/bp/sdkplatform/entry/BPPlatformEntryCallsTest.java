/*
 * Exercises the entry singleton's small setters and queries on a launched game activity and checks
 * each visible effect through Robolectric shadows. Memory release, language, music controller,
 * screen orientation and the launch flag with logging are checked in turn. Orientation is read
 * back by building the pay screen that the pay call starts, because that screen applies the chosen
 * setting.
 */
package com.bp.sdkplatform.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.bp.sdkplatform.activity.BPPayActivity;
import com.bp.sdkplatform.chat.BPMusicController;
import com.bp.sdkplatform.payplatform.BPOrderInfo;
import com.bp.sdkplatform.util.BPLoginUtil;
import com.talridex.game.AppTest;
import com.talridex.game.GameActivity;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The platform's small public calls. */
public class BPPlatformEntryCallsTest extends AppTest {
	/**
	 * A shared singleton, so a setting made in one step stays in force for the steps after it.
	 */
	private final BPPlatformEntry bp = BPPlatformEntry.getInstance();

	/**
	 * The same name is used for the process and for its single package.
	 */
	private static RunningAppProcessInfo process(String pkg, int importance) {
		RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, 1, new String[] { pkg });
		p.importance = importance;
		return p;
	}

	/**
	 * Pays with an empty order and a no-op listener, then builds the activity that the recorded
	 * intent names and returns its requested orientation. That orientation reflects the last
	 * BPSetScreenOrientation call.
	 */
	private int payScreenOrientation(Activity game) {
		bp.BPAccessPay(game, new BPOrderInfo(), code -> { });
		return Robolectric.buildActivity(BPPayActivity.class, shadowOf(game).getNextStartedActivity()).create().get().getRequestedOrientation();
	}

	@Test
	public void smallPublicCallsTakeEffect() throws Exception {
		GameActivity game = launch();
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		// Two cached processes and one service process. The assert below expects only the other
		// cached package to be killed, leaving both the game's own package and the
		// service-importance one alone.
		shadowOf(am).setProcesses(List.of(process("com.example.idle", RunningAppProcessInfo.IMPORTANCE_CACHED),
				process("com.example.music", RunningAppProcessInfo.IMPORTANCE_SERVICE),
				process(game.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED)));
		bp.BPReleaseMemory(game);
		assertEquals("com.example.idle", shadowOf(am).getBackgroundPackage());

		bp.BPSetLanguage(game, BPPlatformEntry.BP_LANG_ENGLISH);
		assertEquals(Locale.CHINA, game.getResources().getConfiguration().locale);

		BPMusicController music = new BPMusicController() { };
		bp.BPSetMusicController(music);
		assertSame(music, BPLoginUtil.getBpMusicController());

		bp.BPSetScreenOrientation(BPPlatformEntry.SCREEN_ORIENTATION_PORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, payScreenOrientation(game));

		// A launch intent whose openType extra is "bpsdk" makes BPIsAutoStart true. The plain game
		// launch used later has no such extra, which is logged as null.
		Intent byPlatform = game.getPackageManager().getLaunchIntentForPackage(game.getPackageName()).putExtra("openType", "bpsdk");
		// With logging off, the first flag call must leave the bpsdk log tag empty. Turning
		// logging on before the second call yields exactly the openType line.
		bp.BPSetLog(false);
		bp.BPFlagInitInLaunchActivity(Robolectric.buildActivity(GameActivity.class, byPlatform).setup().get());
		assertTrue(bp.BPIsAutoStart());
		assertTrue(ShadowLog.getLogsForTag("bpsdk").isEmpty());
		bp.BPSetLog(true);
		bp.BPFlagInitInLaunchActivity(game);
		assertFalse(bp.BPIsAutoStart());
		assertEquals("openType = null", ShadowLog.getLogsForTag("bpsdk").get(0).msg);
	}

	@Test
	public void sdkScreensTakeLandscapeOrAutoOrientation() throws Exception {
		GameActivity game = launch();
		bp.BPSetScreenOrientation(BPPlatformEntry.SCREEN_ORIENTATION_AUTO);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, payScreenOrientation(game));
		bp.BPSetScreenOrientation(BPPlatformEntry.SCREEN_ORIENTATION_LANDSCAPE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, payScreenOrientation(game));
	}
}
