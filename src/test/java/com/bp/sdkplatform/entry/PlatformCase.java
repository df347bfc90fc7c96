/*
 * Shared helpers for the platform tests: registering accounts over HTTP, filling the login
 * dialog's form, waiting for the SDK's background request threads, and reading toasts. settle is
 * the synchronisation point, so steps that send requests are wrapped in it and the assertions
 * afterwards see the answers. login combines BPLogin, the form and settle, and collects the
 * listener's codes in logins.
 */
package com.bp.sdkplatform.entry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.util.BPUserInfo;
import com.sdk.util.DES;
import com.talridex.game.AppTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the platform SDK tests share: accounts on the server stand-in, the login dialog, toasts. */
public abstract class PlatformCase extends AppTest {
	/**
	 * Codes passed to the login listener by login, in arrival order. Each test instance starts
	 * with an empty list.
	 */
	protected final List<Integer> logins = new ArrayList<>();

	protected interface Step {
		void run() throws Exception;
	}

	/** Runs the step, then until the request threads it (and the answers' handlers) started have ended and been answered. */
	protected static void settle(Step step) throws Exception {
		// Threads alive before the step are recorded, so that only the threads the step starts are
		// joined.
		Set<Thread> seen = new HashSet<>(Thread.getAllStackTraces().keySet());
		step.run();
		boolean more;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			more = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Only plain Thread objects with default names are joined, leaving pool and
				// framework threads alone. seen.add makes each thread waited on at most once, for
				// up to five seconds.
				if (seen.add(t) && t.getClass() == Thread.class && t.getName().startsWith("Thread-")) {
					t.join(5000);
					more = true;
				}
			}
		} while (more || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	protected static Activity activity(Intent intent) {
		return Robolectric.buildActivity(Activity.class, intent).setup().get();
	}

	protected static void register(String user, String password) throws Exception {
		Map<String, String> m = new HashMap<>();
		m.put("action", "user");
		m.put("operation", "userReg");
		m.put("username", DES.encryptDES(user));
		m.put("password", DES.encryptDES(password));
		BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", m);
	}

	/** Types the texts into the form's fields in order and taps its button. */
	protected static void submit(ViewGroup form, String... texts) {
		// texts must cover every EditText child, in order. The first Button found is tapped after
		// all fields are filled.
		int i = 0;
		Button button = null;
		for (int c = 0; c < form.getChildCount(); c++) {
			View v = form.getChildAt(c);
			if (v instanceof EditText) ((EditText) v).setText(texts[i++]);
			else if (v instanceof Button && button == null) button = (Button) v;
		}
		button.performClick();
	}

	protected static ViewGroup loginDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The content view's first child is the layout the dialog set, which submit then walks.
		return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected void login(Activity a, String user, String password) throws Exception {
		BPPlatformEntry.getInstance().BPLogin(a, logins::add);
		settle(() -> submit(loginDialog(), user, password));
		assertTrue(user.equals(BPUserInfo.getInstance().getUserName()) && BPUserInfo.getInstance().isLogin());
	}

	/** Text of the latest toast, the SDK's own toast view included. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		// The SDK's own toast view holds its text in toast_tv. Plain toasts fall back to the
		// shadow's recorded text.
		View v = t.getView() == null ? null : t.getView().findViewById(com.talridex.game.R.id.toast_tv);
		return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}
