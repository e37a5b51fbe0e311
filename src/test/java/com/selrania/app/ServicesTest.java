/*
 * Checks the GPS upload service and the JPush message receiver against the in-process server. The
 * position test logs in and gives the shadow LocationManager a last known GPS fix. It then starts
 * GPSService and waits until the server's first user record gains coordinates. The push test sends
 * JPush message broadcasts and checks which app broadcast each ret value becomes.
 */
package com.selrania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.selrania.app.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The position upload and the push receiver. */
public class ServicesTest extends AppTest {

	@Test
	public void positionIsStoredAndSentToTheServer() {
		// Logs in first so that the upload is sent with a session cookie.
		login("zhang", "123456");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.15);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Robolectric.buildService(GPSService.class).create().startCommand(0, 1);
		// The test expects the first seeded user to be the account logged in above. The object is
		// part of the server's current state, so has() changes once the upload arrives.
		JsonObject zhang = server.state.getAsJsonArray("users").get(0).getAsJsonObject();
		// The upload can finish after startCommand returns, so the test polls instead of asserting
		// at once.
		await(() -> zhang.has("latitude"));
		assertEquals("30.25", zhang.get("latitude").getAsString());
		assertEquals("120.15", zhang.get("longitude").getAsString());
		// The latitude is also kept locally as a string under my_latitude.
		assertEquals("30.25", new SpUtils().getString(app, "my_latitude", null));
	}

	private Intent push(String message) {
		// Sent as an app-wide broadcast so that the receiver for ACTION_MESSAGE_RECEIVED gets it.
		// idle then lets it run and send its own broadcast.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		idle();
		// The receiver's broadcast is expected to be the last one sent, after the push itself.
		return lastBroadcast();
	}

	@Test
	public void pushMessagesBecomeTheAppsBroadcasts() {
		Intent newOrder = push("{\"ret\":0,\"data\":{\"orderNumber\":\"15\",\"shopName\":\"老街小馆\",\"shopLongitude\":\"120.01\","
				+ "\"shopLatitude\":\"30.0\",\"customerLongitude\":\"120.02\",\"customerLatitude\":\"30.01\",\"customerAddress\":\"西溪路88号\","
				+ "\"orderDate\":\"2026-12-16 11:30:00\",\"customerName\":\"陈先生\",\"orderId\":\"101\",\"title\":\"新订单\"}}");
		// ret 0 carries a new order. The expected broadcast is limited to the app's package, and
		// the order fields are copied into extras.
		assertEquals("ACTION_new_order", newOrder.getAction());
		assertEquals("com.selrania.app", newOrder.getPackage());
		assertEquals("101", newOrder.getStringExtra("KEY_order_id"));
		assertEquals("15", newOrder.getStringExtra("KEY_new_order_number"));
		assertEquals("30.01", newOrder.getStringExtra("KEY_new_order_custm_latitude"));
		assertEquals("新订单", newOrder.getStringExtra("order_title"));
		// ret 1 and ret 2 become delivery notices, with data.message as order_title. ret 3 needs
		// no data fields at all.
		Intent delivery = push("{\"ret\":1,\"data\":{\"orderId\":\"106\",\"message\":\"请送货\"}}");
		assertEquals("ACTION_notify_delivery", delivery.getAction());
		assertEquals("请送货", delivery.getStringExtra("order_title"));
		Intent delivered = push("{\"ret\":2,\"data\":{\"orderId\":\"107\",\"message\":\"已送达\"}}");
		assertEquals("ACTION_notify_delivery_success", delivered.getAction());
		assertEquals("107", delivered.getStringExtra("KEY_order_id"));
		assertEquals("ACTION_notify_pay_success", push("{\"ret\":3,\"data\":{}}").getAction());
	}
}
