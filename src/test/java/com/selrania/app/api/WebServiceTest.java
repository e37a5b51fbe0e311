/*
 * Calls every WebService method in one sequence against the seeded server and parses each JSON
 * reply for its ret code or data. The order matters: the first shouyeInfoTask runs before login
 * and gets ret -1, and every later call depends on the cookie that loginTask stored.
 */
package com.selrania.app.api;

import static org.junit.Assert.assertEquals;

import com.selrania.app.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class WebServiceTest extends AppTest {

	private static int ret(String reply) throws Exception {
		// A reply without an integer ret throws JSONException, which fails the test.
		return new JSONObject(reply).getInt("ret");
	}

	private static JSONObject data(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("data");
	}

	@Test
	public void eachCallReachesItsUrlWithTheSessionCookie() throws Exception {
		WebService ws = WebServiceFactory.getWebService();
		assertEquals(-1, ret(ws.shouyeInfoTask()));
		assertEquals(11, data(ws.loginTask("zhang", "123456")).getInt("deliveryManId"));
		assertEquals(4, data(ws.shouyeInfoTask()).getInt("allCount"));
		assertEquals(2, new JSONObject(ws.getOrders("3", 2)).getJSONArray("data").length());
		assertEquals(0, ret(ws.qiangDanTask("101")));
		assertEquals(0, ret(ws.deliveryTask("101")));
		// The order is grabbed and set to delivery before its status is updated, and
		// getOrderDetail then reports status 1.
		assertEquals(0, ret(ws.updateOrderDelivery(101, 1)));
		assertEquals("1", data(ws.getOrderDetail("101")).getString("orderDeliveryStatus"));
		assertEquals(0, ret(ws.sendGPS("120.15", "30.25")));
		assertEquals("120.15", server.state.getAsJsonArray("users").get(0).getAsJsonObject().get("longitude").getAsString());
		assertEquals("weixin://wxpay/bizpayurl?pr=c5d1109", new JSONObject(ws.retrieveWechatPayQr(109)).getString("code_url"));
		assertEquals(0, ret(ws.checkOrderQR(101, "a7f3", "pay")));
		// A wrong code is answered with ret 1, not with an HTTP error.
		assertEquals(1, ret(ws.checkOrderQR(101, "0000", "pay")));
		assertEquals("1.0", data(ws.getCurrentVersion()).getString("version"));
		// The overload that takes an id reads a different version record from the plain call.
		assertEquals("1.1", data(ws.getCurrentVersion("7")).getString("version"));
	}
}
