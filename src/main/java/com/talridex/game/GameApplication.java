package com.talridex.game;

import android.app.Application;

/**
 * Adds nothing beyond Application.
 */
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
