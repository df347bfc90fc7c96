/*
 * Drives the pay screen through BPAccessPay. Each case builds an order, lets the entry start the
 * pay activity, taps pay, and checks which result codes reach the callback and in what order.
 */
package com.bp.sdkplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.payplatform.BPOrderInfo;
import com.talridex.game.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The platform pay screen and its recharge callback. */
public class BPPayActivityTest extends AppTest {
	/**
	 * Every callback code, in arrival order. Duplicates are kept, so a second callback shows up as
	 * an extra element.
	 */
	private final List<Integer> codes = new ArrayList<>();

	private BPPayActivity openPay(String orderId) {
		BPOrderInfo order = new BPOrderInfo();
		order.setOrderId(orderId);
		order.setProductName("60钻石");
		order.setAmount(6);
		android.app.Activity game = launch();
		// codes::add is the pay callback, so every code the SDK reports lands in codes.
		BPPlatformEntry.getInstance().BPAccessPay(game, order, codes::add);
		return Robolectric.buildActivity(BPPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private void pay(BPPayActivity pay) throws Exception {
		pay.findViewById(com.talridex.game.R.id.bp_pay_button).performClick();
		// Blocks until the first callback code arrives.
		waitFor(() -> !codes.isEmpty());
	}

	@Test
	public void accessPayOpensPayScreenAndUnpaidGatewayCallsBackOne() throws Exception {
		BPPayActivity pay = openPay("A100");
		pay(pay);
		assertEquals("A100", server.requests("createOrder").get(0).get("orderId"));
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(1), codes);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void paidOrderCallsBackZeroOnceAndBackKeyCallsBackOne() throws Exception {
		// Marked paid before the screen opens, so the gateway reports A200 as paid.
		server.markPaid("A200");
		BPPayActivity paid = openPay("A200");
		pay(paid);
		// Back after a completed payment must not add a second code; the list stays just [0].
		paid.onBackPressed();
		assertEquals(List.of(0), codes);
		codes.clear();
		// A fresh unpaid order closed with back reports 1 without pay being pressed.
		openPay("A300").onBackPressed();
		assertEquals(List.of(1), codes);
	}
}
