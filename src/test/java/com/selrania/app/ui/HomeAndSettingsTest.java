/*
 * Drives the delivery man's home and settings screens under Robolectric, against the in-memory
 * server, logged in as zhang. Every test starts from the same setup: log in, store the user name,
 * then build a fully set-up MainActivity whose tab "1" holds the home page. The home page's counts
 * are computed from the server's orders, so grabbing an order on the server changes them. The
 * tests check what the screens show, what they broadcast or start, and which preferences they
 * write on exit, on logout and when the notification type changes.
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.selrania.app.AppTest;
import com.selrania.app.R;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeAndSettingsTest extends AppTest {
	private MainActivity main;

	@Before
	public void open() {
		login("zhang", "123456");
		// The home page and the settings screen both show the name stored under KEY_user, so it
		// must be written before MainActivity is built.
		new SpUtils().setString(app, "KEY_user", "zhang");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void homePageShowsTheServersCountsAndRefreshes() throws Exception {
		MainPageActivity page = child(main, "1");
		// The counts arrive asynchronously, so the test waits for the first one before reading the
		// rest; 4 is the number of orders that carry zhang's deliveryManId.
		await(() -> "4".equals(text(page, R.id.tv_shouye_qiangdan_sucess)));
		assertEquals("zhang", text(page, R.id.tv_main_username));
		assertEquals("1", text(page, R.id.tv_shouye_peisong_sucess));
		assertEquals("1", text(page, R.id.tv_shouye_peisong_fail));
		assertEquals("0", text(page, R.id.tv_shouye_today_yiqiang));
		// Grabbing order 101 directly on the server gives zhang a fifth order with today's grab
		// date. After the refresh, the total therefore goes from 4 to 5 and today's grabs from 0
		// to 1.
		WebServiceFactory.getWebService().qiangDanTask("101");
		page.findViewById(R.id.iv_main_refresh).performClick();
		await(() -> "1".equals(text(page, R.id.tv_shouye_today_yiqiang)));
		assertEquals("5", text(page, R.id.tv_shouye_qiangdan_sucess));
		page.findViewById(R.id.iv_set).performClick();
		assertEquals(SetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countRowsSwitchToOrderSubTabs1_3_4() throws Exception {
		MainPageActivity page = child(main, "1");
		// Each count row maps to an order sub-tab: today's grabs to 1, today's successes to 3 and
		// today's failures to 4.
		int[] rows = { R.id.rl_today_yiqing, R.id.rl_today_success, R.id.rl_today_fail };
		int[] tabs = { 1, 3, 4 };
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			// The row switches no tab itself; it broadcasts ACTION_change_main_tab with the
			// sub-tab index, and MainActivity acts on that broadcast.
			Intent sent = lastBroadcast();
			assertEquals("ACTION_change_main_tab", sent.getAction());
			assertEquals(tabs[i], sent.getIntExtra("tab_change_index", 0));
		}
	}

	@Test
	public void backOnTheHomePageAsksThenExits() throws Exception {
		MainPageActivity page = child(main, "1");
		// Back on the home page asks the exit question; confirming it finishes MainActivity and
		// sets stopped in the jpush preferences.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm("退出后,您将收不到新订单.确定要退出吗？");
		assertTrue(main.isFinishing());
		assertTrue(app.getSharedPreferences("jpush", 0).getBoolean("stopped", false));
	}

	@Test
	public void settingsKeepTheNotificationTypeByPosition() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		Spinner types = (Spinner) set.findViewById(R.id.sp_order_show);
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("声音和振动", types.getSelectedItem());
		assertEquals("zhang", text(set, R.id.tv_mycount_name));
		types.setSelection(1);
		idle();
		// Spinner position 1 is stored as KEY_notify_type; the 3 is only this read's fallback, so
		// the assertion fails if nothing was stored.
		assertEquals(1, new SpUtils().getInteger(app, "KEY_notify_type", 3));
		// A fresh SetActivity reads the stored position back and opens on the second entry.
		assertEquals("振动", Robolectric.buildActivity(SetActivity.class).setup().get()
				.<Spinner>findViewById(R.id.sp_order_show).getSelectedItem());
	}

	@Test
	public void logoutOpensTheLoginScreenAndExitCloses() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Logout asks first, then starts LoginActivity with logout=true, stores the logout flag,
		// finishes both the settings and main screens, and sets stopped in the jpush preferences.
		set.findViewById(R.id.rl_set_logout).performClick();
		confirm("确认要注销吗？");
		Intent login = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("logout", false));
		assertTrue(new SpUtils().getBoolean(app, "logout", false));
		assertTrue(set.isFinishing() && main.isFinishing());
		assertTrue(app.getSharedPreferences("jpush", 0).getBoolean("stopped", false));

		// Exit on a second settings screen asks the same question as back on the home page; here
		// only that screen's finishing is checked.
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		again.findViewById(R.id.rl_set_exit).performClick();
		confirm("退出后,您将收不到新订单.确定要退出吗？");
		assertTrue(again.isFinishing());
	}
}
