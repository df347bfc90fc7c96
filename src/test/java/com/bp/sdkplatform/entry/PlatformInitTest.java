/*
 * Covers SDK start-up through BPSDKInit with channel 10001 and language 1. It checks what init
 * reads from the launch intent, the requests it sends, the service and broadcast receiver it
 * starts, and its cleanup of old files. The offline case checks which requests are skipped. A
 * separate test logs in from the game side through SDKManager's JNI action and then runs the mini
 * SDK's update check. init stores the listener's code in done, and waitFor polls it because the
 * work ends on background threads.
 */
package com.bp.sdkplatform.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bp.sdkplatform.application.MessageBroadcastReceiver;
import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.timing.BPActionService;
import com.bp.sdkplatform.util.BPAppInformation;
import com.bp.sdkplatform.util.BPLocation;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.HttpUtil;
import com.bp.sdkplatform.util.PrefUtil;
import com.sdk.account.BPPrivateFile;
import com.sdk.util.DES;
import com.valtaro.lib.SDKManager;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubs.PlatformServer;

public class PlatformInitTest extends PlatformCase {
	/**
	 * Stays -1 until the init listener runs. 0 is the code the first test waits for.
	 */
	private final int[] done = { -1 };

	private void init(Activity a) {
		BPAppInformation info = new BPAppInformation();
		info.setChannelId("10001");
		info.setLanguageId(1);
		BPPlatformEntry.getInstance().BPSDKInit(a, info, c -> done[0] = c);
	}

	@Test
	public void sdkInitReadsLaunchCredentialsStartsServicesStoresConfigAndClearsTempFiles() throws Exception {
		// A leftover file in the trends folder, which init is expected to delete.
		File temp = new File(BPConstant.TRENDS_FILE_PATH, "old.jpg");
		temp.getParentFile().mkdirs();
		assertTrue(temp.createNewFile());
		Location fix = new Location("gps");
		fix.setLatitude(23.1);
		fix.setLongitude(113.3);
		// The last known fix that init reads. Its latitude and longitude are later asserted on the
		// user info.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
		// The credentials arrive as DES-encrypted extras and are expected decrypted on the user
		// info as alice/pw1.
		Activity a = activity(new Intent().putExtra("username", DES.encryptDES("alice")).putExtra("password", DES.encryptDES("pw1")));
		init(a);
		// Each condition is met by a different request or task, so all of them are awaited
		// together before asserting.
		waitFor(() -> done[0] == 0 && !PrefUtil.getCsPhone(a).isEmpty() && !HttpUtil.sentiveWords.isEmpty()
				&& server.requests("getSDKOffLineChats").size() == 1 && server.requests("installCommit").size() == 1);
		BPUserInfo u = BPUserInfo.getInstance();
		assertEquals("alice/pw1", u.getIWYAcc() + "/" + u.getIWYPwd());
		assertEquals(BPActionService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("10001/1/" + PlatformServer.GAME_ID + "/" + PlatformServer.GAME_NAME + "/" + PlatformServer.CS_PHONE,
				u.getChannelId() + "/" + u.getLanguageId() + "/" + u.getGameId() + "/" + u.getGameName() + "/" + PrefUtil.getCsPhone(a));
		Map<String, String> commit = server.requests("installCommit").get(0);
		assertEquals("10001", commit.get("channelId"));
		assertEquals(u.getMacAddress(), commit.get("macAddress"));
		assertFalse(u.getMacAddress().isEmpty());
		assertEquals("1.0.0", server.requests("checkUpdate").get(0).get("version"));
		assertEquals(113.3, u.getLongitude(), 1e-9);
		assertEquals(23.1, u.getLatitude(), 1e-9);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("greatgame.online.service"))
				.contains(MessageBroadcastReceiver.getInstance()));
		// Every receiver registered for the online-service action must require a permission whose
		// protection level is signature.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.intentFilter.hasAction("greatgame.online.service"))
				assertEquals(PermissionInfo.PROTECTION_SIGNATURE, a.getPackageManager().getPermissionInfo(w.broadcastPermission, 0).getProtection());
		assertFalse(temp.exists());
	}

	@Test
	public void aSecondLocationRequestStopsTheFirstClient() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Two requests in a row. Stepping the looper six seconds after each new last-known fix
		// shows that only the first fix, 23.1, reaches the user info, and 31.2 never replaces it.
		BPLocation.baiduLocation(RuntimeEnvironment.getApplication());
		BPLocation.baiduLocation(RuntimeEnvironment.getApplication());
		for (double lat : new double[] { 23.1, 31.2 }) {
			Location fix = new Location("gps");
			fix.setLatitude(lat);
			shadowOf(lm).setLastKnownLocation("gps", fix);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertEquals(23.1, BPUserInfo.getInstance().getLatitude(), 1e-9);
		}
	}

	@Test
	public void sdkInitWithoutNetworkToastsAndSkipsInstallCommitAndUpdateCheck() throws Exception {
		// With no active network, init toasts about it and still fetches the customer-service
		// phone and offline chats. It sends no install commit or update check, and with no extras
		// the account stays empty.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity a = activity(new Intent());
		init(a);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !PrefUtil.getCsPhone(a).isEmpty() && server.requests("getSDKOffLineChats").size() == 1);
		assertTrue(server.requests("installCommit").isEmpty() && server.requests("checkUpdate").isEmpty());
		assertEquals("", BPUserInfo.getInstance().getIWYAcc());
	}

	@Test
	public void miniSdkInitFromTheGameLogsInByThirdUidAndCheckUpdateOffersTheNewVersion() throws Exception {
		// A newer version, 2.0.0, is on offer, so the update check shows a dialog.
		server.registerUpdate("2.0.0", new byte[] { 1 });
		Activity game = launch();
		for (String uid : new String[] { "t-1", "t-2" }) {
			jni(SDKManager.class, "doAction", "{\"action\":10,\"data\":\"" + uid + "\"}");
			// A game-side login becomes an account named third_, then channel 10002, then the uid;
			// for example t-1 becomes third_10002_t-1. That account's server password and uid are
			// then found saved locally.
			String name = "third_" + "10002_" + uid;
			waitFor(() -> name.equals(BPPrivateFile.getDefaultAccount(game)) && name.equals(BPUserInfo.getInstance().getUserName()));
			assertEquals(server.account(name).get("password"), BPPrivateFile.getDefaultPassword(game));
			assertEquals(server.account(name).get("uid"), BPUserInfo.getInstance().getUid());
		}
		assertEquals("10002", BPUserInfo.getInstance().getChannelId());
		assertTrue(BPPlatformEntry.getInstance().BPIsLogined());
		final int[] checked = { -1 };
		BPMiniSDKEntry.getInstance().bpCheckUpdate(game, c -> checked[0] = c);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0.0", shadowOf(d).getTitle().toString());
		// Declining the update with the negative button gives the check listener code 0.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> checked[0] == 0);
	}
}
