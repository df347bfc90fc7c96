/*
 * Helpers shared by the platform screen tests. After an entry call starts an intent, open builds
 * the platform activity from that intent. view finds views by resource name, login marks the
 * shared user as logged in, and pendant searches the window manager for the floating pendant.
 */
package com.bp.sdkplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bp.sdkplatform.activity.BPPlatformActivity;
import com.bp.sdkplatform.share.BPFloatingPendantView;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.MResource;
import com.talridex.game.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Base of the platform screen tests: opens the screen an entry started, finds views and pendants. */
public abstract class ScreenTestBase extends AppTest {
	protected static BPPlatformActivity open(Activity from) {
		// Consumes the next intent that from has started, so call it once per entry call and right
		// after it.
		return Robolectric.buildActivity(BPPlatformActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * The cast is unchecked: the caller's expected type decides T, and a wrong type fails where
	 * the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity a, String name) {
		return (T) a.findViewById(MResource.findViewId(a, name));
	}

	protected static void login(String uid) {
		// Sets the uid and login flag directly on the shared singleton, with no request to the
		// server.
		BPUserInfo.getInstance().setUid(uid);
		BPUserInfo.getInstance().setIsLogin(true);
	}

	protected static BPFloatingPendantView pendant(Activity a) {
		BPFloatingPendantView found = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews())
			if (v instanceof BPFloatingPendantView) {
				// A second pendant in the window fails the test; when none is found the method
				// returns null.
				if (found != null) throw new AssertionError("two pendants");
				found = (BPFloatingPendantView) v;
			}
		return found;
	}
}
