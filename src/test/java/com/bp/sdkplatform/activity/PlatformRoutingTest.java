/*
 * Checks how the platform activity moves between the screens of its ViewFlipper. Taps on the
 * account manager push the fix-password and fix-username screens, back returns to the previous
 * screen, and back on the only remaining screen finishes the activity. The second case checks that
 * pushing a screen already on top adds nothing to the route stack. It also checks that a screen
 * built earlier is reused rather than inflated again.
 */
package com.bp.sdkplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ViewFlipper;

import com.bp.sdkplatform.ScreenTestBase;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.view.BPAccManagerView;
import com.bp.sdkplatform.view.BPFixPasswordView;
import com.bp.sdkplatform.view.BPFixUserNameView;
import com.bp.sdkplatform.view.BPViewHelper;
import com.talridex.game.GameActivity;

import java.util.ArrayList;

import org.junit.Test;

/** The platform activity's screens and back key, and the route stack under them. */
public class PlatformRoutingTest extends ScreenTestBase {
	@Test
	public void backGoesToThePreviousScreenAndClosesOnTheOnlyOneNearbyOpensEmpty() throws Exception {
		GameActivity game = launch();
		BPPlatformEntry.getInstance().BPAccessAccountManager(game);
		BPPlatformActivity platform = open(game);
		// The flipper is read through a static getter, after open has built the activity.
		ViewFlipper screens = BPPlatformActivity.getViewFlipper();
		assertTrue(screens.getCurrentView() instanceof BPAccManagerView);
		tap(platform, "修改密码  >");
		assertTrue(screens.getCurrentView() instanceof BPFixPasswordView);
		platform.onBackPressed();
		assertTrue(screens.getCurrentView() instanceof BPAccManagerView);
		tap(platform, "修改用户名  >");
		assertTrue(screens.getCurrentView() instanceof BPFixUserNameView);
		platform.onBackPressed();
		// The first back returns to the account manager; the second finds it is the only screen
		// and finishes.
		platform.onBackPressed();
		assertTrue(platform.isFinishing());

		BPPlatformEntry.getInstance().bpAccessNearbyPerson(game);
		BPPlatformActivity nearby = open(game);
		// The nearby-person entry adds no screen to the flipper, yet back with an empty flipper
		// still finishes.
		assertEquals(0, BPPlatformActivity.getViewFlipper().getChildCount());
		nearby.onBackPressed();
		assertTrue(nearby.isFinishing());
	}

	@Test
	public void routeStackPushesARepeatedScreenOnceAndReusesBuiltScreens() throws Exception {
		GameActivity game = launch();
		BPPlatformEntry.getInstance().BPAccessAccountManager(game);
		BPPlatformActivity platform = open(game);
		ViewFlipper screens = BPPlatformActivity.getViewFlipper();
		tap(platform, "修改密码  >");
		View fixPassword = screens.getCurrentView();
		// Showing the screen that is already on top must not add a stack entry, so a single back
		// returns to the manager.
		BPViewHelper.showNext(BPViewHelper.view_fix_password, platform);
		platform.onBackPressed();
		assertTrue(screens.getCurrentView() instanceof BPAccManagerView);
		tap(platform, "修改密码  >");
		// The same instance and only two children show that the built view was reused, not
		// inflated again.
		assertSame(fixPassword, screens.getCurrentView());
		assertEquals(2, screens.getChildCount());
		platform.onBackPressed();
		// The first back returns to the manager; only the second, on the last screen, finishes.
		assertFalse(platform.isFinishing());
		platform.onBackPressed();
		assertTrue(platform.isFinishing());
	}

	private static void tap(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Matches the visible text, including its trailing spaces and arrow, and taps the first
		// match; with no match, get(0) throws.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
