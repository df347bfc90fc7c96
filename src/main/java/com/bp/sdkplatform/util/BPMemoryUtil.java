/*
 * Walks the running app processes and kills the background processes of every package in processes
 * less important than service level, skipping this app's own package.
 */
package com.bp.sdkplatform.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * 释放内存：结束其他应用的后台进程。
 */
public class BPMemoryUtil {

	public static void clearSystemMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and then there is nothing to do.
		if (processes == null) return;
		String myPackage = context.getPackageName();
		for (RunningAppProcessInfo info : processes) {
			// 只清理比服务级别更低的进程
			if (info.importance <= RunningAppProcessInfo.IMPORTANCE_SERVICE || info.pkgList == null) continue;
			for (String pkg : info.pkgList) {
				if (!myPackage.equals(pkg)) {
					am.killBackgroundProcesses(pkg);
					Log.d("BPMemoryUtil", "kill " + pkg);
				}
			}
		}
	}
}
