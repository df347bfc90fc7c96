/*
 * Tests the chat rules without the server. BPExpressionHandler turns bracketed emoticon codes into
 * image spans, and the two emoticon grids insert and delete whole codes in the input.
 * BPScrollLayout pages follow swipes while BPPageControlView redraws its dots and arrows. spans
 * and dots flatten spans and indicator images into short strings, so each check compares a single
 * string. swipe sends one down event, four moves and one up event, spread evenly over the given
 * time.
 */
package com.bp.sdkplatform.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.sdkplatform.util.MResource;
import com.talridex.game.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules the chat screen rests on: emoticon parsing and insertion, page swipes and the page indicator. */
public class ChatRulesTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void emoticonCodesBecomeImagesAndUnknownOrCutCodesStayText() {
		TextView view = new TextView(app);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The input mixes known codes, an unknown code, three adjacent codes, and a code cut off
		// at the end.
		new BPExpressionHandler(app).parseExpressions(view, "a[哈哈]b[未知]c[惊悚][生气][睡着]d[哈");
		assertEquals("a[哈哈]b[未知]c[惊悚][生气][睡着]d[哈", view.getText().toString());
		// Span starts are character offsets: [哈哈] starts at 1 after a, and b[未知]c pushes the next
		// code to 11. Each four-character code then adds 4, giving 15 and 19. [未知] and the
		// unterminated [哈 stay plain text.
		assertEquals("1:bp_ha_ha 11:bp_horror 15:bp_shengqi 19:bp_sz", spans(view));
	}

	@Test
	public void emoticonTilesInsertFromBothPagesAndTheDeleteTileRemovesAWholeEmoticon() {
		Activity chat = Robolectric.buildActivity(BPChatActivity.class).setup().get();
		EditText edit = (EditText) ChatTest.view(chat, "chat_edittext");
		edit.setText("好");
		// Position 1 of the first page and position 0 of the second append their codes after 好 in
		// tap order, so their spans start at 1 and 5.
		ChatTest.grid(chat, 0).performItemClick(null, 1, 0);
		ChatTest.grid(chat, 1).performItemClick(null, 0, 0);
		assertEquals("好[微笑][惊悚]", edit.getText().toString());
		assertEquals("1:bp_wx 5:bp_horror", spans(edit));
		// Position 20 of the second page acts as delete and removes the whole last code, [惊悚], not
		// one character.
		ChatTest.grid(chat, 1).performItemClick(null, 20, 0);
		assertEquals("好[微笑]", edit.getText().toString());
		// Position 27 of the first page also deletes: first the whole [微笑], then the lone 好.
		ChatTest.grid(chat, 0).performItemClick(null, 27, 0);
		ChatTest.grid(chat, 0).performItemClick(null, 27, 0);
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void swipesTurnPagesAndTheIndicatorFollowsWithArrowsBeyondThreePages() {
		Activity chat = Robolectric.buildActivity(BPChatActivity.class).setup().get();
		ChatTest.view(chat, "chat_expression_btn").performClick();
		// Runs the main-thread work posted by the button tap before the pages and dots are read.
		ShadowLooper.idleMainLooper();
		BPScrollLayout pages = (BPScrollLayout) ChatTest.view(chat, "chat_scroll_layout");
		BPPageControlView indicator = (BPPageControlView) ChatTest.view(chat, "chat_page_control");
		assertEquals("*o", dots(indicator));
		// A slow 280 px drag to the left over 4 s turns to page 1.
		swipe(pages, 300, 20, 4000);
		assertEquals(1, pages.getCurrentScreenIndex());
		assertEquals("o*", dots(indicator));
		// A short, fast 35 px drag to the right in 50 ms still turns back to page 0.
		swipe(pages, 100, 135, 50);
		assertEquals(0, pages.getCurrentScreenIndex());
		assertEquals("*o", dots(indicator));

		BPScrollLayout five = new BPScrollLayout(app);
		for (int i = 0; i < 5; i++) five.addView(new View(app));
		BPPageControlView control = new BPPageControlView(app);
		control.bindScrollViewGroup(five);
		// With five pages the indicator shows three dots and a right arrow, not five dots.
		assertEquals("*oo>", dots(control));
		five.snapToScreen(3);
		// At page 3 a left arrow leads, and two dots remain, the first one focused.
		assertEquals("<*o", dots(control));
	}

	private static void swipe(View view, float from, float to, long ms) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x moves evenly from from to to over the four steps before the up event, which
			// repeats the last x. Event times split ms into fifths with integer division.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 5, action, from + (to - from) * Math.min(i, 4) / 4, 50, 0));
		}
	}

	private String spans(TextView view) {
		Spanned text = (Spanned) view.getText();
		StringBuilder b = new StringBuilder();
		// Each entry is the span start, then the entry name of the resource its drawable was
		// created from.
		for (ImageSpan s : text.getSpans(0, text.length(), ImageSpan.class)) {
			b.append(b.length() == 0 ? "" : " ").append(text.getSpanStart(s)).append(':')
					.append(app.getResources().getResourceEntryName(shadowOf(s.getDrawable()).getCreatedFromResId()));
		}
		return b.toString();
	}

	private String dots(LinearLayout indicator) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < indicator.getChildCount(); i++) {
			int id = shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId();
			// Maps each indicator image to a symbol: * for the focused dot, o for a plain dot, <
			// for the left arrow, and > for anything else.
			b.append(id == MResource.findDrawable(app, "bp_page_indicator_focused") ? "*" : id == MResource.findDrawable(app, "bp_page_indicator") ? "o"
					: id == MResource.findDrawable(app, "bp_zuo") ? "<" : ">");
		}
		return b.toString();
	}
}
