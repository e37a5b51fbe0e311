/*
 * Opens OrderDetailActivity for seeded orders and checks how it lays out the server's detail
 * answer. Takeout orders show phone and address, shop orders show seat and head count, and
 * bookings add their date. The menu and info lists are rendered through their adapters. A final
 * test follows the operate, pay, call and back actions to the screens and intents they start.
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrania.app.AppTest;
import com.selrania.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderDetailActivityTest extends AppTest {

	@Before
	public void logIn() {
		login("zhang", "123456");
	}

	/**
	 * Starts the detail screen for an order id and waits until the order number is filled in,
	 * which happens only once the server's answer has arrived.
	 */
	private OrderDetailActivity open(String orderId) {
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("orderId", orderId)).setup().get();
		await(() -> text(detail, R.id.order_id_tv).length() > 0);
		return detail;
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String row(ListView list, int position, int id) {
		// Builds the adapter's row view at that position from scratch, with no recycled view, and
		// reads one TextView from it.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void takeoutOrderShowsItsCustomerMenusInfosAndAmounts() {
		OrderDetailActivity detail = open("101");
		// Order 101 is a takeout order, so the second label reads phone, the customer's phone and
		// address are shown, and there is no booking time.
		assertEquals("15号订单", text(detail, R.id.order_id_tv));
		assertEquals("2026-12-16 11:30", text(detail, R.id.time_tv));
		assertEquals("外送下单", text(detail, R.id.type_tv));
		assertEquals("已确认", text(detail, R.id.status_tv));
		assertEquals("41.0元", text(detail, R.id.total_tv));
		assertEquals("老街小馆", text(detail, R.id.order_shop_name));
		assertEquals("电话", text(detail, R.id._phone_tv));
		assertEquals("13800001111", text(detail, R.id.phone_tv));
		assertEquals("西溪路88号", text(detail, R.id.addr_tv));
		assertEquals("少放辣", text(detail, R.id.remark_tv));
		assertEquals(true, shown(detail, R.id.customerTelphone_ico));
		assertEquals(false, shown(detail, R.id.order_book_time_layout));
		ListView menus = (ListView) detail.findViewById(R.id.menu_lv);
		// Row 0 of the menu list is the heading row, so the first dish is at row 1.
		assertEquals("数量", row(menus, 0, R.id.menu_count));
		assertEquals("2份", row(menus, 1, R.id.menu_count));
		assertEquals("18.0", row(menus, 1, R.id.menu_price));
		ListView infos = (ListView) detail.findViewById(R.id.menu_info_lv);
		assertEquals(true, shown(detail, R.id.menu_info_lv));
		assertEquals("个人", row(infos, 0, R.id.info_value));
		// Row 1 is the last info row and gets the last-item background.
		assertEquals(R.drawable.preference_last_item,
				shadowOf(infos.getAdapter().getView(1, null, infos).getBackground()).getCreatedFromResId());
		assertEquals(5, detail.takeoutFee);
		assertEquals(2, detail.couponAmount);
		assertEquals(0, detail.discountAmount);
	}

	@Test
	public void shopOrdersShowSeatAndPeopleAndBookingsTheirDate() {
		// For a shop order the address and phone labels change to seat and head count, and the
		// info list is hidden.
		OrderDetailActivity shop = open("102");
		assertEquals("座号", text(shop, R.id._addr_tv));
		assertEquals("A3", text(shop, R.id.addr_tv));
		assertEquals("人数", text(shop, R.id._phone_tv));
		assertEquals("4", text(shop, R.id.phone_tv));
		assertEquals(false, shown(shop, R.id.menu_info_lv));
		// Order 103 is a takeout booking: it shows its booking date and the name row but not the
		// phone row, with a discount of 4.
		OrderDetailActivity takeoutBooking = open("103");
		assertEquals("2026-12-17 18:00", text(takeoutBooking, R.id.book_date_tv));
		assertEquals(true, shown(takeoutBooking, R.id.name_layout));
		assertEquals(false, shown(takeoutBooking, R.id.phone_layout));
		assertEquals(4, takeoutBooking.discountAmount);
		// A shop booking shows the booking-time row, its seat and the shop-booking type label.
		OrderDetailActivity shopBooking = open("104");
		assertEquals(true, shown(shopBooking, R.id.order_book_time_layout));
		assertEquals("B1", text(shopBooking, R.id.addr_tv));
		assertEquals("店用预定", text(shopBooking, R.id.type_tv));
	}

	@Test
	public void operationsPaymentCallAndBack() {
		OrderDetailActivity detail = open("105");
		detail.findViewById(R.id.order_operate_btn).performClick();
		Intent operate = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderOperationActivity.class.getName(), operate.getComponent().getClassName());
		// The order id is passed on as an int, while the delivery status stays a string, here "4",
		// as the server reports it in orderDeliveryStatus.
		assertEquals(105, operate.getIntExtra("orderId", 0));
		assertEquals("4", operate.getStringExtra("orderDeliveryStatus"));

		detail.findViewById(R.id.print_btn).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_list);
		// Position 1 in the print dialog's list opens the WeChat QR pay page with the order id as
		// a string.
		choices.performItemClick(null, 1, 1);
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderWechatPayQRAct.class.getName(), pay.getComponent().getClassName());
		assertEquals("105", pay.getStringExtra("KEY_order_id"));

		detail.findViewById(R.id.phone_tv).performClick();
		// Tapping the phone number asks first and only then starts ACTION_CALL with a tel: URI.
		confirm("确定要拨打13700003333吗？");
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700003333", call.getDataString());

		detail.findViewById(R.id.back).performClick();
		// Back starts a screen with main_page_tab "2", the order tab.
		assertEquals("2", shadowOf(detail).getNextStartedActivity().getStringExtra("main_page_tab"));
		idle();
	}
}
