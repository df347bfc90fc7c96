/*
 * Checks the floating pendant over the game. It is not shown before a login, is placed at the
 * given y offset, and hides and reshows. Its second child is a new-message mark that a stored
 * incoming chat message turns on. The mark survives destroying and recreating the pendant until a
 * tap opens the message center, which clears it for good.
 */
package com.bp.sdkplatform.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import com.bp.sdkplatform.ScreenTestBase;
import com.bp.sdkplatform.db.BPDBUtil;
import com.bp.sdkplatform.share.BPFloatingPendantView;
import com.bp.sdkplatform.view.BPViewHelper;
import com.talridex.game.GameActivity;
import com.valtaro.lib.SDKManager;

import java.util.HashMap;

import org.junit.Test;

/** The floating pendant over the game and its new-message mark. */
public class PendantTest extends ScreenTestBase {
	@Test
	public void pendantOfLoggedInUserMarkedByMessagesAndClearedByTapOpeningMessageCenter() throws Exception {
		GameActivity game = launch();
		BPPlatformEntry entry = BPPlatformEntry.getInstance();
		entry.BPShowPendant(game, 10, 20);
		assertNull(pendant(game));
		// JNI doAction with action 10 and a user id logs in from the game side. waitFor then
		// blocks until the entry reports a login.
		jni(SDKManager.class, "doAction", "{\"action\":10,\"data\":\"p1\"}");
		waitFor(entry::BPIsLogined);
		entry.BPShowPendant(game, 10, 20);
		BPFloatingPendantView pendant = pendant(game);
		assertEquals(20, ((WindowManager.LayoutParams) pendant.getLayoutParams()).y);
		entry.BPHidePendant(game);
		assertEquals(View.GONE, pendant.getVisibility());
		entry.BPShowPendant(game);
		assertEquals(View.VISIBLE, pendant.getVisibility());
		assertEquals(View.GONE, pendant.getChildAt(1).getVisibility());

		HashMap<String, String> msg = new HashMap<>();
		msg.put("fid", "10000");
		// A received message (ismyMsg N) from another user is saved to the database, and the
		// pendant is expected to notice it with no further call.
		msg.put("content", "你好");
		msg.put("ismyMsg", "N");
		BPDBUtil.getInstance().saveChatMsgToDB(msg);
		waitFor(() -> pendant.getChildAt(1).getVisibility() == View.VISIBLE);
		entry.BPDestroyPendant(game);
		assertNull(pendant(game));
		entry.BPShowPendant(game, 10, 20);
		BPFloatingPendantView again = pendant(game);
		assertEquals(View.VISIBLE, again.getChildAt(1).getVisibility());
		again.performClick();
		// The tap both starts the message-center screen, identified by its int extra, and clears
		// the mark. Recreating the pendant afterwards shows that the mark stays cleared.
		assertEquals(BPViewHelper.view_message_center, shadowOf(game).getNextStartedActivity().getIntExtra("id", 0));
		assertEquals(View.GONE, again.getChildAt(1).getVisibility());
		entry.BPDestroyPendant(game);
		entry.BPShowPendant(game, 10, 20);
		assertEquals(View.GONE, pendant(game).getChildAt(1).getVisibility());
	}
}
