/*
 * Shows an alarm's reminder either as an overlay dialog that can appear outside the app or as a
 * status bar notification. Both lead back into the game: the dialog through BPAppUtil, the
 * notification through the package's launch intent.
 */
package com.bp.sdkplatform.timing;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.bp.sdkplatform.autorun.BPAppUtil;
import com.bp.sdkplatform.util.MResource;

/**
 * 闹钟到时的动作：悬浮对话框或通知栏通知，都可进入游戏。
 */
public class BPActionUtil {

	/**
	 * Increased after each notification, so later reminders get new ids and do not replace earlier
	 * ones.
	 */
	private static int notificationId = 1000;

	/**
	 * 在桌面上弹出对话框，确定后打开游戏
	 */
	@SuppressWarnings("deprecation")
	public static void showDialogIntent(final Context context, String title, String content) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BPAppUtil.BPOpenApp(context);
					}
				}).setNegativeButton("取消", null).create();
		// Overlay window types let the dialog show without an Activity; from Android O on,
		// TYPE_APPLICATION_OVERLAY takes the place of TYPE_SYSTEM_ALERT.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * 发出通知，点击打开游戏
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, String title, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// NEW_TASK is needed to start an activity from a non-Activity context;
		// RESET_TASK_IF_NEEDED brings an existing game task to the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, whose extras are replaced each time.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second one, so calling
			// this for every notification is fine.
			nm.createNotificationChannel(new NotificationChannel("bp_alarm", "提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "bp_alarm");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(MResource.findDrawable(context, "bp_gameicon_64")).setContentTitle(title)
				.setContentText(content).setTicker(title).setContentIntent(pi).setAutoCancel(true);
		nm.notify(notificationId++, builder.build());
	}
}
