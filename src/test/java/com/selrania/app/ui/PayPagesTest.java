/*
 * Checks the two QR pay pages. The Alipay page loads its web page and takes the result through
 * payCallback from the page's JavaScript. The WeChat page asks the server for a code_url, draws
 * the QR image, tags the device for the payment push and waits for ACTION_notify_pay_success. Once
 * paid, both pages open the order detail and finish; server refusals each show a dialog.
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selrania.app.AppTest;
import com.selrania.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayPagesTest extends AppTest {

	/**
	 * Addresses the page by class name in the app's package and passes the order id as
	 * KEY_order_id.
	 */
	private static Intent pay(Class<?> page, String orderId) {
		return new Intent().setClassName("com.selrania.app", page.getName()).putExtra("KEY_order_id", orderId);
	}

	@Test
	public void alipayPageOffersItsBridgeAndAnswersThePayCallback() {
		OrderPayQRAct page = Robolectric.buildActivity(OrderPayQRAct.class, pay(OrderPayQRAct.class, "101")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("https://app.shop.example/app/order/pay/qr.jhtml?id=101", shadowOf(web).getLastLoadedUrl());
		// The page registers itself as the orderBrigde JavaScript interface, so the web page can
		// call payCallback on it.
		assertSame(page, shadowOf(web).getJavascriptInterface("orderBrigde"));
		// Code 1 is answered as already paid or not needing payment, 3 as ordered another way and
		// 2 as paid; after 2 the page opens the order by its id and finishes.
		page.payCallback("1");
		confirm("此订单无需支付或者已支付！");
		page.payCallback("3");
		confirm("已通过其它方式生成订单，无法扫码支付！");
		page.payCallback("2");
		confirm("支付成功！");
		assertEquals("101", shadowOf(page).getNextStartedActivity().getStringExtra("orderId"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void wechatQrIsDrawnTaggedAndItsPaySuccessShown() {
		login("zhang", "123456");
		OrderWechatPayQRAct page = Robolectric.buildActivity(OrderWechatPayQRAct.class,
				pay(OrderWechatPayQRAct.class, "101")).setup().get();
		ImageView qr = (ImageView) page.findViewById(R.id.qr_image);
		// The QR image appears once the server's code_url arrives, and the device is tagged
		// pay_callback_ followed by the order id so the payment push reaches it.
		await(() -> qr.getDrawable() instanceof BitmapDrawable);
		assertTrue(app.getSharedPreferences("jpush", 0).getStringSet("tags", null).contains("pay_callback_101"));
		page.sendBroadcast(new Intent("ACTION_notify_pay_success"));
		confirm("支付成功！");
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void wechatRefusalsShowTheirDialogs() {
		login("zhang", "123456");
		// The server refuses 105 as paid (ret 1), 104 because its shop has no WeChat pay (ret 2)
		// and 999 as missing (ret 3); each refusal has its own dialog.
		String[][] cases = { { "105", "此订单已支付" }, { "104", "商户没有配置微信支付，无法支付" }, { "999", "订单不存在" } };
		for (String[] refusal : cases) {
			Robolectric.buildActivity(OrderWechatPayQRAct.class, pay(OrderWechatPayQRAct.class, refusal[0])).setup();
			confirm(refusal[1]);
		}
	}
}
