/*
 * Tests the alarm service's periodic check. The check reads the alarm and autorun tables and shows
 * due alarms as dialogs when the launcher is on top, or as notifications otherwise. It deletes
 * one-shot alarms once they are due or past, keeps repeating and future ones, and opens the game
 * when there is an autorun row. startService fakes the foreground state, starts the service and
 * takes its timer task. Each test then inserts rows and runs a single check by hand.
 */
package com.bp.sdkplatform.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bp.sdkplatform.db.BPDBUtil;
import com.talridex.game.AppTest;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The alarm service's checks of stored alarms and the auto-run record. */
public class BPActionServiceTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Pattern for stored time strings, precise to the second.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * With atHome, a launcher is the top task and the game process is cached. Otherwise the game
	 * is both the top task and in the foreground.
	 */
	private TimerTask startService(boolean atHome) throws Exception {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(atHome ? "com.example.launcher" : app.getPackageName(), "Top");
		shadowOf(am).setTasks(List.of(top));
		ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
		game.processName = app.getPackageName();
		game.importance = atHome ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(List.of(game));

		// Starts through the service's own helper, so the built service receives the intent that
		// helper actually sends.
		BPActionService.startAlarmService(app);
		BPActionService service = Robolectric.buildService(BPActionService.class, shadowOf(app).getNextStartedService())
				.create().get();
		Field f = BPActionService.class.getDeclaredField("timerTask");
		f.setAccessible(true);
		TimerTask task = (TimerTask) f.get(service);
		// Cancelling keeps the timer from running checks on its own. check runs the same task
		// synchronously instead.
		task.cancel();
		db();
		// Stored times keep whole seconds only. Starting early in a second leaves room for the
		// inserts and the check to fall in the same current second.
		waitFor(() -> System.currentTimeMillis() % 1000 < 300);
		return task;
	}

	private void check(TimerTask task) {
		// run performs one check. Idling the main looper then carries out the dialogs,
		// notifications and activity starts it posted.
		task.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SQLiteDatabase db() {
		return BPDBUtil.getInstance().getSqLiteDatabase();
	}

	/**
	 * Stores an alarm's full date-time plus its hour, minute and second as separate text fields,
	 * along with the repeat type and action type. Title and content carry the uuid so that
	 * assertions can tell alarms apart.
	 */
	private void alarm(String uuid, long at, String repeat, String actionType) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at);
		ContentValues v = new ContentValues();
		v.put("uuid", uuid);
		v.put("time", format.format(new Date(at)));
		v.put("hour", "" + c.get(Calendar.HOUR_OF_DAY));
		v.put("minute", "" + c.get(Calendar.MINUTE));
		v.put("second", "" + c.get(Calendar.SECOND));
		v.put("repeat", repeat);
		v.put("actiontype", actionType);
		v.put("title", "提醒" + uuid);
		v.put("content", "内容" + uuid);
		db().insert("alarm", null, v);
	}

	private void autorun(long at) {
		ContentValues v = new ContentValues();
		v.put("time", format.format(new Date(at)));
		db().insert("autorun", null, v);
	}

	private String rows(String table) {
		List<String> l = new ArrayList<>();
		// Alarm rows are listed by uuid and autorun rows by time, both in insertion order.
		Cursor c = db().query(table, new String[] { "alarm".equals(table) ? "uuid" : "time" }, null, null, null, null, "_id");
		while (c.moveToNext()) l.add(c.getString(0));
		c.close();
		return String.join(",", l);
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void dueAlarmShowsDialogAtHomeAndAutoRunOpensTheGame() throws Exception {
		TimerTask task = startService(true);
		long now = System.currentTimeMillis();
		alarm("a", now - 1000, "doingSingle", "showDialog");
		autorun(now - 1000);
		check(task);
		assertEquals("提醒a", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getPackage());
		assertEquals("", rows("alarm"));
		assertEquals("", rows("autorun"));
	}

	@Test
	public void awayFromHomeDueAndPassedOneShotsNotifyAndGoFutureOnesStay() throws Exception {
		TimerTask task = startService(false);
		long now = System.currentTimeMillis();
		// due is the current second, passed is a minute old and later is a minute ahead. Both
		// expired one-shots become notifications because the launcher is not on top.
		alarm("due", now, "doingSingle", "showDialog");
		alarm("passed", now - 60000, "doingSingle", "showDialog");
		alarm("later", now + 60000, "doingSingle", "showNotification");
		autorun(now);
		check(task);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, notifications());
		assertEquals("later", rows("alarm"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", rows("autorun"));
	}

	@Test
	public void repeatingAlarmFiresOnItsHourMinuteSecondAndStays() throws Exception {
		TimerTask task = startService(true);
		long now = System.currentTimeMillis();
		// Both repeat alarms are in the past. Only the one a second back fires, as a notification;
		// the showDialog one a minute back does not. Neither is deleted.
		alarm("now", now - 1000, "doingRepeat", "showNotification");
		alarm("other", now - 60000, "doingRepeat", "showDialog");
		check(task);
		assertEquals(1, notifications());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("now,other", rows("alarm"));
	}

	@Test
	public void aDestroyedServiceLeavesNoTaskOnTheSharedTimer() throws Exception {
		ServiceController<BPActionService> service = Robolectric.buildService(BPActionService.class).create();
		Field f = BPActionService.class.getDeclaredField("timerTask");
		f.setAccessible(true);
		TimerTask task = (TimerTask) f.get(service.get());
		service.destroy();
		// TimerTask.cancel returns true only when it stopped a pending run, so false means destroy
		// already took the task off the timer.
		assertFalse("still scheduled", task.cancel());
	}
}
