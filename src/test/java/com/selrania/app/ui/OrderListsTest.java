/*
 * Exercises the five order lists hosted by MainOrderActivity, logged in as zhang. show() picks a
 * sub-tab, and the helpers act on a list the way a finger would: tapping the load-more footer,
 * pulling down to refresh, tapping a row. pageNo is the next page a list will ask for; it advances
 * only when a page brings orders. The tests check paging, refresh, grabbing and delivering through
 * the server, and the parsing in check().
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrania.app.AppTest;
import com.selrania.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderListsTest extends AppTest {
	private MainOrderActivity host;

	@Before
	public void open() {
		login("zhang", "123456");
		host = Robolectric.buildActivity(MainOrderActivity.class).setup().get();
	}

	/** Shows the sub-tab, as a tap on its label does, and returns its list. */
	private <T extends Activity> T show(int tab) throws Exception {
		T list = child(host, String.valueOf(tab));
		host.getTabHost().setCurrentTab(tab);
		return list;
	}

	private static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.order_lv);
	}

	/**
	 * Simulates a pull-down: a 290-pixel drag from y 10 to y 300 over 20 ms, which makes the list
	 * refresh.
	 */
	private static void pullDown(ListView view) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/**
	 * The last adapter position is the load-more footer; tapping it asks for the next page.
	 */
	private static TextView tapFooter(ListView view) {
		ListAdapter adapter = view.getAdapter();
		TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, view);
		footer.performClick();
		return footer;
	}

	@Test
	public void waitingListPagesRefreshesAndGrabs() throws Exception {
		OrderDaiQiangActivity list = show(0);
		// The first page holds 3 waiting orders; load more adds the remaining 2, and pageNo goes
		// from 2 to 3.
		await(() -> list.list != null && list.list.size() == 3);
		tapFooter(listView(list));
		await(() -> list.list.size() == 5);
		assertEquals(3, list.pageNo);
		// Refresh asks for page 1 again and replaces the list, so it is back to 3 entries with
		// pageNo 2.
		pullDown(listView(list));
		await(() -> list.list.size() == 3 && list.pageNo == 2);
		assertEquals("101", list.list.get(0).getOrderId());
		assertEquals("【外送订单】", list.list.get(0).getOrderType());
		// Position 1 is the first order because position 0 is the pull-down header; the tap opens
		// a choice dialog before the grab.
		listView(list).performItemClick(null, 1, 0);
		confirm("请选择操作");
		await(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, order(101).get("deliveryManId").getAsInt());
		// After the grab the list reloads; 101 now has a deliveryManId, so it drops out of the
		// waiting orders.
		await(() -> "102".equals(list.list.get(0).getOrderId()));
	}

	@Test
	public void grabbedListStartsDelivery() throws Exception {
		OrderYiQiangActivity list = show(1);
		await(() -> list.list != null && list.list.size() == 1);
		// The only grabbed order, 105, moves from status 4 to 0 on the server, so it leaves the
		// status-4 list.
		listView(list).performItemClick(null, 1, 0);
		confirm("请选择操作");
		await(() -> "配送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", order(105).get("deliveryStatus").getAsString());
		await(() -> list.list.isEmpty());
	}

	/**
	 * getDeclaredField looks only in the runtime class, so each list class must declare pageNo
	 * itself rather than inherit it.
	 */
	private static int pageNo(Activity list) {
		try {
			return list.getClass().getDeclaredField("pageNo").getInt(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theOtherListsLoadMoreAndRefreshToo() throws Exception {
		for (int tab = 1; tab <= 4; tab++) {
			Activity list = show(tab);
			await(() -> pageNo(list) == 2);
			TextView footer = tapFooter(listView(list));
			await(() -> footer.getText().toString().equals("查看更多"));
			// page 2 is empty, so the next load more asks for it again
			assertEquals(2, pageNo(list));
			TextView header = (TextView) listView(list).getAdapter().getView(0, null, listView(list));
			pullDown(listView(list));
			await(() -> header.getText().toString().equals("下拉刷新"));
			// The refresh asks for page 1 but leaves pageNo at 2.
			assertTrue(server.requests.get(server.requests.size() - 1).endsWith("currentPage=1"));
			assertEquals(2, pageNo(list));
		}
	}

	@Test
	public void deliveringDeliveredAndFailedListsOpenTheirOrders() throws Exception {
		String[] orders = { "106", "107", "108" };
		for (int tab = 2; tab <= 4; tab++) {
			Activity list = show(tab);
			// A count of 3 is the header, the list's one order and the footer, so position 1 is
			// that order.
			await(() -> listView(list).getAdapter() != null && listView(list).getAdapter().getCount() == 3);
			listView(list).performItemClick(null, 1, 0);
			Intent opened = shadowOf(list).getNextStartedActivity();
			assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(orders[tab - 2], opened.getStringExtra("orderId"));
		}
	}

	@Test
	public void laterPagesAppendAndPageAdvancesOnlyOnANonEmptyList() throws Exception {
		OrderPeisongFailActivity list = show(4);
		String page = "{\"ret\":0,\"data\":[{\"orderId\":\"%s\",\"customerName\":\"c\",\"orderDate\":\"d\",\"orderNumber\":\"1\","
				+ "\"shopName\":\"s\",\"shopAddress\":\"a\",\"customerAddress\":\"b\",\"orderType\":\"1\"}]}";
		await(() -> list.list != null && list.list.size() == 1);
		// With pageNo set back to 1, check treats the next answer as a first page, which replaces
		// the list.
		list.pageNo = 1;
		// An empty page leaves the list empty and pageNo unchanged.
		list.check("{\"ret\":0,\"data\":[]}");
		assertEquals(0, list.list.size());
		assertEquals(1, list.pageNo);
		// Page 1 replaces the list and page 2 appends to it, each moving pageNo on by one, from 1
		// to 2 to 3; orderType "1" comes out as null.
		list.check(String.format(page, "1"));
		list.check(String.format(page, "2"));
		assertEquals("2", list.list.get(1).getOrderId());
		assertEquals(null, list.list.get(1).getOrderType());
		assertEquals(3, list.pageNo);
		// An entry missing the other fields is refused with the parse-error toast.
		list.check("{\"ret\":0,\"data\":[{\"orderId\":\"3\"}]}");
		assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
		idle();
	}
}
