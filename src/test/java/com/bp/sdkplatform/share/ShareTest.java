/*
 * Checks screenshots and sharing. BPGetScreenShot writes a PNG of the game screen.
 * BPShareToAPPInBackground either posts straight to the server or opens the share screen,
 * depending on its boolean. The share screen's preview comes from BPShotUtil's image cache when
 * present and from the file otherwise. Its location toggle, text field and send button are driven
 * here, including a failed send.
 */
package com.bp.sdkplatform.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.sdkplatform.ScreenTestBase;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.talridex.game.GameActivity;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screenshot shared in the background and through the share screen. */
public class ShareTest extends ScreenTestBase {
	@Test
	public void screenshotSharedInBackgroundAndFromTheShareScreenWithTextAndLocation() throws Exception {
		GameActivity game = launch();
		login("10001");
		BPPlatformEntry entry = BPPlatformEntry.getInstance();
		// An activity with no content yields no screenshot path.
		assertNull(entry.BPGetScreenShot(Robolectric.buildActivity(Activity.class).create().get()));
		String shot = entry.BPGetScreenShot(game);
		assertTrue(shot.endsWith(".png"));
		// The path given ends in .jpg, yet the uploaded bytes must equal the PNG that
		// BPGetScreenShot wrote.
		entry.BPShareToAPPInBackground(game, true, "后台分享", shot.replace(".png", ".jpg"));
		waitFor(() -> server.requests("postedDynamic").size() == 1);
		Map<String, String> post = server.requests("postedDynamic").get(0);
		assertEquals("后台分享", post.get("content"));
		assertArrayEquals(Files.readAllBytes(Paths.get(shot)), server.file(post.get("_pic")));

		Location fix = new Location("gps");
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// false opens the share screen instead of posting, and this path has no extension at all.
		entry.BPShareToAPPInBackground(game, false, null, shot.substring(0, shot.length() - 4));
		Activity share = open(game);
		ImageView image = view(share, "bp_share_image");
		// The preview shows the very bitmap cached under the screenshot path.
		assertSame(BPShotUtil.getImageCache().get(shot).get(), ((BitmapDrawable) image.getDrawable()).getBitmap());
		image.performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		TextView where = view(share, "bp_share_location");
		where.performClick();
		// The placeholder text stays until the simulated fix arrives. The post then carries
		// latitude 31.5.
		assertEquals("正在获取位置...", where.getText().toString());
		this.<EditText>view(share, "bp_share_edit").setText("看我的截图");
		waitFor(() -> !"正在获取位置...".equals(where.getText().toString()));
		view(share, "iv_right_btn").performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		post = server.requests("postedDynamic").get(1);
		assertEquals("看我的截图", post.get("content"));
		assertEquals("31.5", post.get("locationlat"));
		assertArrayEquals(Files.readAllBytes(Paths.get(shot)), server.file(post.get("_pic")));

		where.performClick();
		// A second tap on the location clears it.
		assertEquals("", where.getText().toString());
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 picks a free port, and closing it leaves nothing listening there. Sends
		// through that proxy port therefore fail and the failure toast appears. The previous value
		// is restored in finally.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			view(share, "iv_right_btn").performClick();
			waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// With the cache emptied, the preview has to be loaded from the file, giving a drawable
		// not created from a resource id.
		BPShotUtil.getImageCache().clear();
		entry.BPShareToAPPInBackground(game, false, null, shot);
		ImageView fromFile = view(open(game), "bp_share_image");
		waitFor(() -> shadowOf(fromFile.getDrawable()).getCreatedFromResId() == -1);
	}
}
