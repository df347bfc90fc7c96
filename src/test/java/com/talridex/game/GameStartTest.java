/*
 * Launches the game and reads SDKManager's public and private statics to check that the start
 * gives the bridge the activity and the GL view, picks the SDKUC adapter, and sets the app id and
 * platform code.
 */
package com.talridex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtaro.lib.SDKManager;

import lib.SDKUC;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class GameStartTest extends AppTest {
	@Test
	public void launcherStartCreatesTheManifestSdkAndHandsOverActivityAndGlView() throws Exception {
		GameActivity game = launch();
		assertSame(game, SDKManager.activity);
		assertTrue(getStatic("sdk") instanceof SDKUC);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), getStatic("glSurfaceView"));
		assertEquals("539912", SDKManager.appid);
		// The int result comes back boxed from reflection, so it is compared as the Integer 12.
		assertEquals(12, jni(SDKManager.class, "getPlatformCode"));
	}

	/**
	 * Reads a private static field of SDKManager by name through reflection.
	 */
	private static Object getStatic(String name) throws Exception {
		java.lang.reflect.Field f = SDKManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
