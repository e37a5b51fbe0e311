/*
 * Checks MainActivity, the two-tab host, once zhang is logged in with deliveryManId 11. On start
 * it must host the home and order screens, register the two receivers under the app's signature
 * permission, tag the device for push and schedule the repeating GPS upload. Broadcasts sent to it
 * then open new-order and delivery dialogs, grab orders on the in-memory server and switch or
 * forward tabs. Many steps run on the main looper, so idle() is called before checking their
 * effects.
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selrania.app.AppTest;
import com.selrania.app.GPSService;
import com.selrania.app.R;
import com.selrania.app.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
	private MainActivity main;

	@Before
	public void open() {
		login("zhang", "123456");
		// The device tag and the position upload both use deliveryManId, so 11 is stored before
		// MainActivity starts.
		new SpUtils().setInteger(app, "deliveryManId", 11);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void opensBothTabsTagsThisDeviceAndSchedulesThePositionUpload() throws Exception {
		assertEquals(MainPageActivity.class, child(main, "1").getClass());
		assertEquals(MainOrderActivity.class, child(main, "2").getClass());
		// only apps signed as this one may send the two screens' broadcasts
		assertEquals(2, shadowOf(app).getRegisteredReceivers().stream().filter(receiver -> "com.selrania.app.permission.JPUSH_MESSAGE"
				.equals(receiver.broadcastPermission) && (receiver.intentFilter.hasAction("ACTION_new_order")
						|| receiver.intentFilter.hasAction("ACTION_change_order_tab"))).count());
		// Lets the asynchronous tag registration finish before the jpush preferences are read; the
		// tag is deliveryManId followed by the stored id.
		idle();
		assertTrue(app.getSharedPreferences("jpush", 0).getStringSet("tags", null).contains("deliveryManId11"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The upload repeats every 30000 ms, that is every 30 seconds, through a PendingIntent for
		// the GPS_Service action, which must resolve to GPSService in the manifest.
		assertEquals(30000, alarm.interval);
		Intent gps = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.selrania.app.GPS_Service", gps.getAction());
		assertEquals(GPSService.class.getName(), app.getPackageManager().resolveService(gps, 0).serviceInfo.name);
	}

	/**
	 * Sends a new-order broadcast for the given id with a fixed number, shop and shop position,
	 * runs the main looper and returns the dialog that opened.
	 */
	private Dialog newOrder(String orderId) {
		main.sendBroadcast(new Intent("ACTION_new_order").putExtra("KEY_order_id", orderId)
				.putExtra("KEY_new_order_number", "15").putExtra("KEY_new_order_shopname", "老街小馆")
				.putExtra("KEY_new_order_shoplatitude", "30.0").putExtra("KEY_new_order_shoplongitude", "120.01")
				.putExtra("order_title", "新订单"));
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newOrderIsNotifiedWithItsDistancesAndGrabbed() {
		SpUtils sp = new SpUtils();
		// My position is 30.0, 120.0 and the shop's is 30.0, 120.01. A gap of 0.01 degree of
		// longitude at latitude 30 is about 111.32 × cos 30° × 0.01 ≈ 0.96 km, the value the
		// dialog shows. The broadcast carries no customer position, so that distance shows as
		// unknown.
		sp.setString(app, "my_latitude", "30.0");
		sp.setString(app, "my_longitude", "120.0");
		Dialog dialog = newOrder("101");
		assertEquals("15号订单", ((TextView) dialog.findViewById(R.id.show_order_number)).getText().toString());
		assertEquals("0.96km", ((TextView) dialog.findViewById(R.id.tv_show_shop_dis)).getText().toString());
		assertEquals("未知", ((TextView) dialog.findViewById(R.id.tv_show_custm_dis)).getText().toString());
		// One system notification is posted along with the dialog.
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		dialog.findViewById(R.id.bt_show_qiang).performClick();
		await(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
		// A grab on the server stores the grabber's deliveryManId on the order, here 11 for zhang.
		assertEquals(11, order(101).get("deliveryManId").getAsInt());
		// someone has it now
		newOrder("101").findViewById(R.id.bt_show_qiang).performClick();
		// The second grab of 101 finds deliveryManId already set, gets ret 2 and shows the
		// already-grabbed toast.
		await(() -> "抢单失败，订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void deliveryNoticesOpenTheOrder() {
		// Both delivery notices open the same dialog; its button starts OrderDetailActivity with
		// the broadcast's order id as orderId.
		for (String action : new String[] { "ACTION_notify_delivery", "ACTION_notify_delivery_success" }) {
			main.sendBroadcast(new Intent(action).putExtra("KEY_order_id", "106").putExtra("order_title", "请尽快送达"));
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("请尽快送达", ((TextView) dialog.findViewById(R.id.tv_show_1)).getText().toString());
			dialog.findViewById(R.id.bt_show_qiang).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("106", opened.getStringExtra("orderId"));
		}
	}

	@Test
	public void backAndChangeTabBroadcastsSwitchTabs() {
		// ACTION_back returns from any tab to the home tab "1".
		main.getTabHost().setCurrentTab(1);
		main.sendBroadcast(new Intent("ACTION_back"));
		idle();
		assertEquals("1", main.getTabHost().getCurrentTabTag());
		// A main-tab change always lands on the order tab "2" and forwards the index as
		// ACTION_change_order_tab, so MainOrderActivity can pick its sub-tab.
		main.sendBroadcast(new Intent("ACTION_change_main_tab").putExtra("tab_change_index", 3));
		idle();
		assertEquals("2", main.getTabHost().getCurrentTabTag());
		Intent forwarded = lastBroadcast();
		assertEquals("ACTION_change_order_tab", forwarded.getAction());
		assertEquals(3, forwarded.getIntExtra("tab_change_index", 0));
	}
}
