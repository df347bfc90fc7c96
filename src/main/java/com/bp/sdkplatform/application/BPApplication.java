/*
 * Stores the application instance and package-derived names in static fields at process start and
 * initialises the image loader once. It also holds the map manager and a listener for the map
 * engine's status callbacks.
 */
package com.bp.sdkplatform.application;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.bp.sdkplatform.util.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 平台SDK的Application：保存全局实例和包名，初始化图片加载器，持有地图管理器。
 */
public class BPApplication extends Application {

	private static BPApplication instance = null;

	/** 包名，也是PrefUtil的配置文件名 */
	public static String PackName = null;

	/** 消息广播的签名级权限（包名 + .permission.ONLINE_SERVICE，清单中声明），别的应用既收不到也发不进 */
	public static String BroadCastPermission = null;

	/** 地图授权Key */
	public static final String mStrKey = "YOUR_BAIDU_MAP_KEY";

	/** 地图管理器，首次打开地图时创建 */
	public BMapManager mBMapMan = null;

	public static BPApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance, PackName and BroadCastPermission stay null until this runs, so they are
		// usable only after the application's onCreate.
		instance = this;
		PackName = getPackageName();
		// Example: the package com.example.game gives com.example.game.permission.ONLINE_SERVICE.
		BroadCastPermission = PackName + ".permission.ONLINE_SERVICE";
		// 图片加载器只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/**
	 * 地图引擎的网络和授权状态回调
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Both callbacks only log the engine's error code; nothing else reacts to them.
			Log.e("BPApplication", "地图网络错误: " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.e("BPApplication", "地图授权Key验证结果: " + iError);
		}
	}
}
