/*
 * Drives SDKManager through the jni helper: showToolBar must do nothing before init, must show the
 * UC float button but no pendant after init, and must show both once the platform login has
 * happened, while hideToolBar must hide the button again.
 */
package lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.uc.gamesdk.UCGameSDK;

import com.bp.sdkplatform.ScreenTestBase;
import com.bp.sdkplatform.util.BPUserInfo;
import com.talridex.game.GameActivity;
import com.valtaro.lib.SDKManager;

import org.junit.Test;

/** The game's showToolBar / hideToolBar. */
public class SDKUCToolBarTest extends ScreenTestBase {
	@Test
	public void toolBarShowsUcFloatButtonAndThePendantOnceLoggedInToThePlatform() throws Exception {
		GameActivity game = launch();
		jni(SDKManager.class, "showToolBar");
		// UCGameSDK sets the shown flag true only through showFloatButton, which throws until
		// createFloatButton has run, so before init the flag must still be false.
		assertFalse(UCGameSDK.defaultSDK().isFloatButtonShown());
		jni(SDKManager.class, "init");
		waitFor(() -> UCGameSDK.defaultSDK().isFloatButtonCreated());
		jni(SDKManager.class, "showToolBar");
		waitFor(() -> UCGameSDK.defaultSDK().isFloatButtonShown());
		assertNull(pendant(game));
		jni(SDKManager.class, "hideToolBar");
		waitFor(() -> !UCGameSDK.defaultSDK().isFloatButtonShown());

		jni(SDKManager.class, "doAction", "{\"action\":10,\"data\":\"p1\"}");
		waitFor(() -> BPUserInfo.getInstance().isLogin());
		jni(SDKManager.class, "showToolBar");
		// Called twice in a row: the button must still be shown afterwards, so a repeated
		// showToolBar must not toggle it off.
		jni(SDKManager.class, "showToolBar");
		waitFor(() -> UCGameSDK.defaultSDK().isFloatButtonShown());
		assertNotNull(pendant(game));
	}
}
