/*
 * Checks alarms and app autostart from a started service. A shared static Timer runs the task 3
 * seconds after creation and every 2 seconds after that. The task only posts DO_TASK to a
 * main-thread handler. That handler reads every alarm, posts dialog or notification messages back
 * to itself for the due ones, then checks the single autostart record. Single alarms are deleted
 * once handled, while repeating ones stay stored.
 */
package com.bp.sdkplatform.timing;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.bp.sdkplatform.autorun.BPAppDBUtil;
import com.bp.sdkplatform.autorun.BPAppDTO;
import com.bp.sdkplatform.autorun.BPAppUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理闹钟服务
 */
@SuppressLint("HandlerLeak")
public class BPActionService extends Service {

	/**
	 * DO_TASK comes from the timer, and the other two codes carry the alarm DTO in msg.obj.
	 */
	private static final int DO_TASK = 1;
	private static final int SHOW_DIALOG = 2;
	private static final int SHOW_NOTIFICATION = 3;
	/**
	 * Static, so one timer thread serves every instance of the service, while each instance
	 * schedules its own task.
	 */
	private static Timer timer = new Timer();
	private BPAlarmDBUtil alarmDBUtil = null;
	private BPAppDBUtil appDBUtil = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void startAlarmService(Context context) {
		Intent intent = new Intent(context, BPActionService.class);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer.schedule(timerTask, 3000, 2000);// 3秒后开始，2秒执行一次
	}

	@Override
	public void onDestroy() {
		// 定时器是共用的，停掉本服务的任务，重新创建服务时再排一个
		timerTask.cancel();
		super.onDestroy();
	}

	/**
	 * Bound to the main looper, so the database reads and UI calls in doAlarmThings run on the
	 * main thread, not the timer thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_TASK:
				doAlarmThings();
				break;
			case SHOW_DIALOG:
				BPAlarmDTO dto = (BPAlarmDTO) msg.obj;
				BPActionUtil.showDialogIntent(getApplicationContext(),
						dto.getTitle(), dto.getContent());
				break;
			case SHOW_NOTIFICATION:
				BPAlarmDTO notificationDto = (BPAlarmDTO) msg.obj;
				BPActionUtil.showNotification(getApplicationContext(),
						notificationDto.getTitle(), notificationDto.getContent());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs on the timer thread and does nothing there but post a message.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(DO_TASK);
		}
	};

	/**
	 * 处理到时的闹钟和应用自启动
	 */
	private void doAlarmThings() {
		if (alarmDBUtil == null) {
			alarmDBUtil = BPAlarmDBUtil.getInstance(getApplicationContext());
		}

		// 取出闹钟
		ArrayList<BPAlarmDTO> alarmList = alarmDBUtil.queryAlarms();
		int size = alarmList.size();
		for (int i = 0; i < size; i++) {
			BPAlarmDTO dto = alarmList.get(i);
			String uuid = dto.getUuid();
			String alarmTime = dto.getTime();
			String hour = dto.getHour();
			String minute = dto.getMinute();
			String second = dto.getSecond();
			String repeat = dto.getRepeat();
			String actionType = dto.getActionType();

			// Whether the home screen is showing decides between a dialog and a notification for
			// showDialog alarms.
			boolean isHome = BPAppUtil.isHome(getApplicationContext());
			if ("doingSingle".equals(repeat)) {
				if (BPTimeUtil.isTimeUp(alarmTime)) {// 如果到闹钟的时间了

					// A due single alarm with neither action type shows nothing but is still
					// deleted below.
					if ("showDialog".equals(actionType)) {
						if (isHome) {
							handler.obtainMessage(SHOW_DIALOG, dto)
									.sendToTarget();
						} else {
							handler.obtainMessage(SHOW_NOTIFICATION, dto)
									.sendToTarget();
						}
					} else if ("showNotification".equals(actionType)) {
						handler.obtainMessage(SHOW_NOTIFICATION, dto)
								.sendToTarget();
					}
					// 触发后删除闹钟
					alarmDBUtil.deleteAlarm(uuid);

				}else {// 如果已过了闹钟所设置的时间，则发通知并删除
					// When isTimeUp is false but calculateTimeDiffer returns a negative value, the
					// alarm still gets a notification and is removed, so it is handled only once.
					if (BPTimeUtil.calculateTimeDiffer(alarmTime) < 0) {
						handler.obtainMessage(SHOW_NOTIFICATION, dto)
								.sendToTarget();
						alarmDBUtil.deleteAlarm(uuid);
					}
				}
			} else if ("doingRepeat".equals(repeat)) {
				// Repeating alarms are never deleted here, so they fire again each day when the hour,
				// minute and second come round.
				if (BPTimeUtil.isTimeUpForRepeat(hour, minute, second)) {// 如果到闹钟的时间了
					if ("showDialog".equals(actionType)) {
						if (isHome) {
							handler.obtainMessage(SHOW_DIALOG, dto)
									.sendToTarget();
						} else {
							handler.obtainMessage(SHOW_NOTIFICATION, dto)
									.sendToTarget();
						}
					} else if ("showNotification".equals(actionType)) {
						handler.obtainMessage(SHOW_NOTIFICATION, dto)
								.sendToTarget();
					}

				}
			}
		}

		// 取出APP自启动
		this.autoRunApps();
	}

	/**
	 * 到时后自动打开APP
	 */
	private void autoRunApps() {
		if (appDBUtil == null) {
			appDBUtil = BPAppDBUtil.getInstance();
		}
		// Only one autostart record is read on each tick.
		BPAppDTO appDTO = appDBUtil.query();
		if (appDTO != null) {
			if (BPTimeUtil.isTimeUp(appDTO.getTime())) {
				boolean isHome = BPAppUtil.isHome(getApplicationContext());
				boolean isInApp = BPAppUtil.isAppOnForeground(getApplicationContext());
				// The app is opened only from the home screen and only when it is not in the
				// foreground. The record is deleted whenever its time is up, so a launch skipped
				// here is not retried.
				if (isHome && !isInApp) {
					BPAppUtil.BPOpenApp(getApplicationContext());
				}
				// 删除数据库的记录
				appDBUtil.delete();
			}
		}
	}

}
