/*
 * Replaces SDKManager's and Helper's native callbacks under Robolectric with methods that append
 * one line to the shared answers list, so tests can read what the Java side told the game and in
 * which order. The list is synchronized because answers are added from the GL thread and other
 * threads while tests read it from the main thread. AppTest clears it before each test.
 */
package com.talridex.game;

import com.valtaro.lib.Helper;
import com.valtaro.lib.SDKManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-side shadow that plays the native game: it records each answer the Java side gives it. */
@Implements(SDKManager.class)
public class NativeGame {
	/**
	 * Entries are the callback name followed by its argument; for example, loginFinishNative(1)
	 * adds "loginFinish 1".
	 */
	public static final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

	@Implementation protected static void initFinishNative(int type) { answers.add("initFinish " + type); }
	@Implementation protected static void loginFinishNative(int type) { answers.add("loginFinish " + type); }
	@Implementation protected static void orderFinishNative(int type) { answers.add("orderFinish " + type); }
	@Implementation protected static void sessionInvalid() { answers.add("sessionInvalid"); }

	/**
	 * A nested shadow, so that Helper's closeAnnouncement records into the same list.
	 */
	@Implements(Helper.class)
	public static class Notice {
		@Implementation protected static void closeAnnouncement(int type) { answers.add("closeAnnouncement " + type); }
	}
}
