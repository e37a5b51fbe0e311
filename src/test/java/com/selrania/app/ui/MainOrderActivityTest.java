/*
 * Checks that MainOrderActivity hosts the five order lists under tab tags "0" to "4", and that the
 * list asked to load is the one shown, whether it was chosen by broadcast, by its label or by
 * refresh.
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selrania.app.AppTest;
import com.selrania.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainOrderActivityTest extends AppTest {

	/**
	 * Runs pending main-looper work and returns the action of the latest broadcast, which names
	 * the list that was asked to load.
	 */
	private String loaded() {
		idle();
		return lastBroadcast().getAction();
	}

	@Test
	public void hostsTheFiveListsAndLoadsTheOneShown() throws Exception {
		MainOrderActivity orders = Robolectric.buildActivity(MainOrderActivity.class).setup().get();
		Class<?>[] lists = { OrderDaiQiangActivity.class, OrderYiQiangActivity.class, OrderPeisongIngActivity.class,
				OrderPeisongSucessActivity.class, OrderPeisongFailActivity.class };
		for (int i = 0; i < lists.length; i++) {
			assertEquals(lists[i], child(orders, String.valueOf(i)).getClass());
		}
		assertEquals("com.selrania.app.ui.daiqiang", loaded());
		orders.sendBroadcast(new Intent("ACTION_change_order_tab").putExtra("tab_change_index", 3));
		assertEquals("com.selrania.app.ui.peisongsucess", loaded());
		assertEquals(3, orders.getTabHost().getCurrentTab());
		orders.findViewById(R.id.tv_order_yiqiang).performClick();
		assertEquals(1, orders.getTabHost().getCurrentTab());
		assertEquals("com.selrania.app.ui.yiqiang", loaded());
		// After a switch to tab 4, refresh reloads the failed list rather than the first one
		// shown.
		orders.sendBroadcast(new Intent("ACTION_change_order_tab").putExtra("tab_change_index", 4));
		idle();
		orders.findViewById(R.id.iv_order_refresh).performClick();
		assertEquals("com.selrania.app.ui.peisongfail", loaded());
	}
}
