/*
 * Checks OrderOperationActivity, which offers the grab, deliver, success and fail buttons that fit
 * an order's delivery status. Each action is confirmed, sent to the in-memory server and its
 * answer confirmed, after which the screen finishes with RESULT_OK. The server keeps the status
 * order: grab gives 4, deliver moves 4 to 0, and 0 ends as 1 on success or 2 on failure.
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selrania.app.AppTest;
import com.selrania.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderOperationActivityTest extends AppTest {

	@Before
	public void logIn() {
		login("zhang", "123456");
	}

	private OrderOperationActivity open(int orderId, String deliveryStatus) {
		return Robolectric.buildActivity(OrderOperationActivity.class, new Intent(app, OrderOperationActivity.class)
				.putExtra("orderId", orderId).putExtra("orderDeliveryStatus", deliveryStatus)).setup().get();
	}

	/**
	 * Returns the indexes of the visible buttons as digits, where 0 is grab, 1 deliver, 2 success
	 * and 3 fail; for example, "23" means success and fail are shown.
	 */
	private static String shownButtons(OrderOperationActivity operation) {
		String shown = "";
		int[] buttons = { R.id.qiangdanBtn, R.id.deliveryBtn, R.id.deliverySuccessBtn, R.id.deliveryFailBtn };
		for (int i = 0; i < buttons.length; i++) {
			shown += operation.findViewById(buttons[i]).getVisibility() == View.VISIBLE ? i : "";
		}
		return shown;
	}

	@Test
	public void buttonsFollowTheDeliveryStatus() {
		// No status shows grab, 4 shows deliver, 0 shows success and fail, and 1 shows none.
		assertEquals("0", shownButtons(open(101, null)));
		assertEquals("1", shownButtons(open(105, "4")));
		assertEquals("23", shownButtons(open(106, "0")));
		assertEquals("", shownButtons(open(107, "1")));
		OrderOperationActivity operation = open(107, "1");
		operation.findViewById(R.id.colseBtn).performClick();
		assertTrue(operation.isFinishing());
	}

	/**
	 * Taps the button, confirms the question and then confirms the server's answer; the screen
	 * finishes with RESULT_OK even after a refused grab.
	 */
	private void operate(int orderId, String deliveryStatus, int button, String question, String answer) {
		OrderOperationActivity operation = open(orderId, deliveryStatus);
		operation.findViewById(button).performClick();
		confirm(question);
		confirm(answer);
		assertTrue(operation.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(operation).getResultCode());
	}

	@Test
	public void grabDeliverAndMarkDeliveredOrFailed() {
		operate(101, null, R.id.qiangdanBtn, "确认要抢这个订单吗？", "抢单成功");
		assertEquals("4", order(101).get("deliveryStatus").getAsString());
		// The second grab of 101 is refused because the order already has a deliveryManId.
		operate(101, null, R.id.qiangdanBtn, "确认要抢这个订单吗？", "抢单失败，订单已被抢");
		// Deliver moves 4 to 0, success moves 0 to 1 and failure moves 0 to 2; the server answers
		// ret 1 for a status out of that order.
		operate(101, "4", R.id.deliveryBtn, "确定要配送此订单吗？", "操作成功");
		assertEquals("0", order(101).get("deliveryStatus").getAsString());
		operate(101, "0", R.id.deliverySuccessBtn, "确认此订单配送成功吗？", "操作成功");
		assertEquals("1", order(101).get("deliveryStatus").getAsString());
		operate(106, "0", R.id.deliveryFailBtn, "确认此订单配送失败吗？", "操作成功");
		assertEquals("2", order(106).get("deliveryStatus").getAsString());
	}
}
