/*
 * Bridges a GL game to one platform SDK adapter, chosen by the manifest meta-data key "SDK" and
 * created by reflection in init. Calls to the adapter are posted to the Activity's UI thread, and
 * results go back to native code on the GL thread through queueEvent. Between onStop and onResume,
 * queueEvent holds callbacks in queueEvents, and onResume flushes them after a delay. init must
 * run before anything else, since every forwarding method dereferences sdk, activity or
 * glSurfaceView.
 */
package com.valtaro.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SDKManager {
	// 成功、失败、取消码
	public static int PAY_SUCCESS = 1;
	public static int PAY_FAILURE = 2;
	public static int PAY_CANCEL = 3;

	// 当前SDK
	private static ISDK sdk = null;
	// 当前平台id
	public static int platformCode = 1;
	// 当前activity
	public static Activity activity;
	/**
	 * Activity class started by reboot and after a session becomes invalid.
	 */
	private static Class<?> gameClass;

	// glSurfaceView
	private static GLSurfaceView glSurfaceView;

	// 版本号
	private static String version;

	// 应用id
	public static String appid;
	// 应用key
	public static String appkey;

	// 是否在前台运行
	public static boolean isOnForeground = true;

	/**
	 * True between onStop and onResume; while set, native callbacks are held instead of posted.
	 */
	public static boolean isStop = false;
	// 停止期间暂存的GL线程事件
	private static ArrayList<Runnable> queueEvents = new ArrayList<Runnable>(0) ;

	// 扩展数据
	private static HashMap<String, String> extendData = new HashMap<String, String>();

	/**
	 * Created at class load with the loading thread's Looper, so this class must first be loaded
	 * on a thread that has one, such as the main thread.
	 */
	private static Handler handler = new Handler();

	// 初始化
	public static void init(Activity activity, GLSurfaceView glSurfaceView, Class<?> gameClass) {
		// Only the first call takes effect; later calls keep the original Activity, view and
		// adapter.
		if (sdk == null) {
			SDKManager.activity = activity;
			SDKManager.glSurfaceView = glSurfaceView;
			SDKManager.gameClass = gameClass;

			try {
				Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
				version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

				if (bundle.containsKey("SDK_APPID")) {
					// The first five characters of the meta-data value are dropped, and the key's
					// first six characters below; a shorter value throws and is caught below.
					appid = bundle.getString("SDK_APPID").substring(5);
				}
				if (bundle.containsKey("SDK_APPKEY")) {
					appkey = bundle.getString("SDK_APPKEY").substring(6);
				}
				// Reads 0 when SDK_CODE is absent or not an int.
				platformCode = bundle.getInt("SDK_CODE");

				// The class named by "SDK" must extend ISDK and have a public no-argument
				// constructor.
				sdk = ((ISDK) Class.forName(bundle.getString("SDK")).newInstance());
			} catch (Exception e) {
				// Any failure is only logged, and sdk stays null.
				Log.e("SDKManager", "反射错误", e);
			}
		}
	}

	// 恢复
	public static void onResume() {
		if(queueEvents.size() > 0) {
			// isStop is cleared at once, so events raised in the next 500 ms go straight to the GL
			// thread and may run before the held ones.
			handler.postDelayed(new Runnable() {
				@Override public void run() {
					for(Runnable r : queueEvents ){
						glSurfaceView.queueEvent(r);
					}
					queueEvents.clear();
				}
			}, 500);
		}
		sdk.onResume();
		isStop = false;
	}

	// 暂停
	public static void onPause() {
		sdk.onPause();
	}

	// 停止
	public static void onStop() {
		Log.d("SDKManager", "onStop");
		isStop = true;
		// Records whether the app was still in the foreground at stop time; resume reads this
		// snapshot.
		isOnForeground = isOnForeground();
		sdk.onStop();
	}

	// 销毁
	public static void onDestroy() {
		sdk.onDestroy();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	//重启程序
	public static void reboot() {
		Intent intent = new Intent(activity.getApplicationContext(), gameClass);

		// FLAG_CANCEL_CURRENT replaces any pending restart intent with this one.
		PendingIntent restartIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // 500毫秒后重启应用

		// The process ends at once; the alarm set 500 ms ahead starts gameClass again.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 初始化接口
	private static void init() {
		// This and the forwarding methods below run the adapter call on the UI thread, whatever
		// thread they are called from.
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				sdk.init();
			}
		});
	}

	// 登录
	private static void login() {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				sdk.login();
			}
		});
	}

	// 注销
	private static void logout() {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				// Logout shows the adapter's exit confirmation rather than calling its logout.
				sdk.exit();
			}
		});
	}

	//切换账号
	private static void resume() {
		// The adapter's resume runs only if the app was not in the foreground at the last onStop.
		if(!isOnForeground)
			activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					sdk.resume();
				}
			});
	}

	//显示浮窗
	private static void showToolBar() {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				sdk.showToolBar();
			}
		});
	}

	//隐藏浮窗
	private static void hideToolBar() {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				sdk.hideToolBar();
			}
		});
	}

	// 显示用户界面
	private static void showUserCenter() {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				sdk.showUserCenter();
			}
		});
	}

	//购买
	private static void buy(final String custuid, final String custOrderid, final double custamount) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.pay(custuid, custOrderid, custamount);
			}
		});
	}

	//检查订单
	private static void check(final String orderid) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.check(orderid);
			}
		});
	}

	// 获取版本号
	private static String getVersion() {
		return version;
	}

	// 获取昵称
	private static String getNickname() {
		return sdk.getNickname();
	}

	// 获取用户id
	private static String getUid() {
		return sdk.getUid();
	}

	// 获取设备
	private static String getDevice() {
		return Build.MODEL;
	}

	// 获取操作系统版本
	private static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
	
	// 扩展接口
	private static void doAction(final String data) {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				sdk.doAction(data);
			}
		});
	}
	
	// 获取在平台上的会话id
	private static String getSessionId() {
		return sdk.getSessionId();
	}
	
	// 获取平台id
	private static int getPlatformCode() {
		return platformCode;
	}

	// 提交扩展数据
	private static void submitExtendData() {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				sdk.submitExtendData();
			}
		});
	}
	
	// 添加扩展数据
	private static void addExtendData(final String k ,final String v) {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				// The map is written on the UI thread but getExtendData reads it directly, so a
				// read right after an add may not see the value yet.
				extendData.put(k, v);
			}
		});
	}
	
	// 获取扩展数据
	public static String getExtendData(String key) {
		return extendData.get(key);
	}

	private static native void initFinishNative(int type);
	private static native void loginFinishNative(int type);
	private static native void orderFinishNative(int type);
	private static native void sessionInvalid();

	// 初始化完成
	public static void initFinish(final int type) {
		// The result callbacks below go through queueEvent, so they are held while stopped.
		queueEvent(new Runnable() {
			@Override public void run() {
				initFinishNative(type);
			}
		});
	}

	// 登录完成
	public static void loginFinish(final int type) {
		queueEvent(new Runnable() {
			@Override public void run() {
				loginFinishNative(type);
			}
		});
	}

	// 订单完成
	public static void orderFinish(final int type) {
		queueEvent(new Runnable() {
			@Override public void run() {
				orderFinishNative(type);
			}
		});
	}

	// session失效
	public static void onSessionInvalid() {
		queueEvent(new Runnable() {
			@Override public void run() {
				sessionInvalid();
			}
		});
		// Unlike the other adapter calls, logout runs on the calling thread; the game Activity is
		// started 100 ms later.
		sdk.logout();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				activity.startActivity(new Intent(activity, gameClass));
			}
		}, 100);
	}

	// 是否在前台运行
	public static boolean isOnForeground() {
		boolean isForeGround = false;
		ActivityManager activityManager = (ActivityManager)activity.getApplicationContext().getSystemService(android.content.Context.ACTIVITY_SERVICE);  
		String packageName = activity.getApplicationContext().getPackageName();  
		
		List<ActivityManager.RunningAppProcessInfo> appProcesses =  activityManager.getRunningAppProcesses();  
		
		// A null process list is treated as not in the foreground.
		if (appProcesses == null){
			return isForeGround;
		}  
		
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
			// Foreground means a process named like this package with IMPORTANCE_FOREGROUND.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
				isForeGround = true;  
				break;   
			}  
		} 
		
		return isForeGround;
	}

	// 停止期间先暂存事件，否则直接投递到GL线程
	private static void queueEvent(Runnable r){
		// While stopped, the callback is held until onResume flushes it; otherwise it goes
		// straight to the GL thread.
		if(!isStop)
			glSurfaceView.queueEvent(r);
		else
			queueEvents.add(r);
	}

}
