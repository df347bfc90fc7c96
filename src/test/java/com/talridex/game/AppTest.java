/*
 * Prepares every Robolectric test. Before each test it starts the test server, resets it, empties
 * the recorded native answers and resets the static fields of the listed SDK and platform classes,
 * so one test's state does not leak into the next in the shared sandbox. It then sets a few flags
 * to fixed values: not stopped, in front, landscape, no auto-start and debug logging. launch
 * starts GameActivity from the launcher intent, jni calls private static methods by name and
 * argument count, and waitFor runs the main looper while other threads deliver results.
 */
package com.talridex.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bp.sdkplatform.entry.BPPlatformEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PlatformServer;

/**
 * Base of the tests: the platform server stand-in runs with the JVM proxy pointed at it, the static state the
 * program keeps between starts is cleared (one Robolectric sandbox serves many tests), and the native game's
 * calls are made as JNI makes them, by name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected PlatformServer server;

	@Before
	public void startServerAndResetState() throws Exception {
		server = PlatformServer.start();
		server.reset();
		// answers is static and survives between tests, so it is emptied before each one.
		NativeGame.answers.clear();
		for (String name : new String[] { "com.valtaro.lib.SDKManager", "com.valtaro.lib.Helper", "cn.uc.gamesdk.UCGameSDK",
				"com.bp.sdkplatform.util.BPUserInfo", "com.bp.sdkplatform.util.BPLoginUtil", "com.bp.sdkplatform.util.BPCallBackUtil",
				"com.bp.sdkplatform.util.BPToast", "com.bp.sdkplatform.util.HttpUtil", "com.bp.sdkplatform.util.BPLocation",
				"com.bp.sdkplatform.db.BPDBUtil", "com.bp.sdkplatform.chat.BPChatUtil", "com.bp.sdkplatform.timing.BPAlarmDBUtil",
				"com.bp.sdkplatform.autorun.BPAppDBUtil", "com.bp.sdkplatform.share.BPPendantPrefUtil",
				"com.bp.sdkplatform.entry.BPPlatformEntry", "com.bp.sdkplatform.entry.BPMiniSDKEntry",
				"com.bp.sdkplatform.entry.BPPendantUtil", "com.bp.sdkplatform.application.MessageBroadcastReceiver",
				"com.bp.sdkplatform.util.BPTradeUtils", "com.bp.sdkplatform.util.BPDownload", "com.bp.sdkplatform.view.BPViewHelper",
				"com.bp.sdkplatform.activity.BPPlatformActivity", "com.bp.sdkplatform.chat.BPLocationOverlayActivity" }) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				// Final fields are skipped because Field.set fails on static finals. Primitive and
				// array fields keep their values; only object references are reset.
				if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || f.getType().isPrimitive() || f.getType().isArray()) continue;
				f.setAccessible(true);
				Object v = f.get(null);
				// Collections and maps are emptied in place rather than set to null, so a field
				// filled at class load still holds an instance, and any other holder of that
				// instance also sees it empty.
				if (v instanceof Collection) ((Collection<?>) v).clear();
				else if (v instanceof Map) ((Map<?, ?>) v).clear();
				else if (!(v instanceof android.os.Handler)) f.set(null, null);
			}
		}
		// These fields are reset after the loop has run, to values rather than to null, so they
		// begin each test in a known state.
		setStatic("com.valtaro.lib.SDKManager", "isStop", false);
		setStatic("com.valtaro.lib.SDKManager", "isOnForeground", true);
		// SDKUC's init switches the orientation to portrait, so it is put back to landscape for
		// every test.
		setStatic("com.bp.sdkplatform.entry.BPPlatformEntry", "mScreenOrientation", BPPlatformEntry.SCREEN_ORIENTATION_LANDSCAPE);
		setStatic("com.bp.sdkplatform.entry.BPPlatformEntry", "mIsAutoStart", false);
		setStatic("com.bp.sdkplatform.util.Log", "DEBUG", true);
	}

	/** The launcher intent, as the home screen sends it. */
	protected static GameActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/** A call of the native game into a private static method, by name, as JNI makes it. */
	protected static Object jni(Class<?> type, String name, Object... args) throws Exception {
		// The first method that getDeclaredMethods lists with a matching name and argument count
		// is used; parameter types are not compared. invoke unboxes arguments, so a boxed 6.0
		// reaches a double parameter.
		for (Method m : type.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				// A null receiver works only for static methods. An exception thrown inside
				// reaches the caller wrapped in InvocationTargetException, which SDKUCTest checks.
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	protected static void setStatic(String type, String name, Object value) throws Exception {
		Field f = Class.forName(type).getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (background threads and the GL thread answer meanwhile). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Uses a five-second wall-clock limit. Each pass idles the main looper, tests the
		// condition, and then sleeps 20 ms so other threads can progress.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// Fails with "timed out" once the limit has passed and the condition still does not
			// hold.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
