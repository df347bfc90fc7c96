package com.talridex.game;

import com.bp.sdkplatform.application.BPApplication;

/**
 * The game's application: the platform SDK's BPApplication, nothing more.
 */
public class GameApplication extends BPApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
