/*
 * Hosts the Cocos2d-x game: the native library is loaded when the class initializes, onCreate sets
 * up TalkingData analytics from manifest meta-data and hands the GL surface view to Helper and
 * SDKManager, and the lifecycle and activity-result callbacks forward to SDKManager (and
 * TalkingData on resume and pause) before the superclass runs.
 */
package com.talridex.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valtaro.lib.Helper;
import com.valtaro.lib.SDKManager;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class GameActivity extends Cocos2dxActivity {
	static {
		System.loadLibrary("imhero");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If the package lookup fails, analytics is left uninitialized and startup carries on;
			// the id and channel come from this app's own manifest meta-data.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String TDID = appInfo.metaData.getString("TalkingDataId");
			String channel = appInfo.metaData.getString("TalkingDataChannel");
			TalkingDataGA.init( this, TDID, channel );
		} catch (PackageManager.NameNotFoundException e) {}
		
		// Helper and SDKManager receive the same surface view instance, and SDKManager also gets
		// this activity class.
		Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
		Helper.init(this, glSurfaceView);
		SDKManager.init(this, glSurfaceView, GameActivity.class);
	}
	
	@Override
	protected void onResume() {
		TalkingDataGA.onResume(this);
		SDKManager.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		TalkingDataGA.onPause(this);
		SDKManager.onPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		SDKManager.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		SDKManager.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDKManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
