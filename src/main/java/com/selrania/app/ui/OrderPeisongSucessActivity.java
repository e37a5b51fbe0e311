/*
 * Lists orders fetched with status "1" one page at a time and opens OrderDetailActivity for a
 * tapped row. Nothing loads until a "com.selrania.app.ui.peisongsucess" broadcast arrives. The
 * receiver then enables pull-to-refresh and load-more and, when the "send_flag" preference is
 * false, shows a progress dialog and executes GetOrdersTask. Each path fetches through
 * searchOrders using the shared pageNo and feeds the response to check, which passes the "data"
 * array to parseJson to build Order rows. The first load and a refresh set pageNo to 1 first, so
 * their pages replace the list, while load-more pages are appended.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.Manifest;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.bean.Order;
import com.selrania.app.tools.AppUtil;
import com.selrania.app.utils.OrdersAdapter;
import com.selrania.app.utils.SpUtils;
import com.selrania.app.view.PullToRefreshAndLoadMoreListView;
import com.selrania.app.view.WPullToRefreshAndLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 配送完毕
public class OrderPeisongSucessActivity extends Activity {
	/**
	 * Backing list of the adapter. parseJson creates it once and afterwards only clears and
	 * appends to it, so the adapter's reference stays current.
	 */
	List<Order> list;
	/**
	 * Page to request next. It is reset to 1 by the first load and by refresh, and raised by
	 * parseJson when a page adds orders to the list.
	 */
	int pageNo = 1;
	private WPullToRefreshAndLoadMoreListView listView;
	OrdersAdapter adapter;
	 /**
	  * Loading dialog for GetOrdersTask. handleResult dismisses it without a null check, so it is
	  * assigned before each execute.
	  */
	 Dialog dialog;
	private MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_peisong_sucess);
		listView = (WPullToRefreshAndLoadMoreListView) findViewById(R.id.order_lv);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.selrania.app.ui.peisongsucess");
		myBroadcastReciver = new MyBroadcastReciver();
		// A null scheduler delivers onReceive on the main thread, and only senders holding the
		// JPush message permission are heard.
		registerReceiver(myBroadcastReciver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		
		// 点击item跳转详情页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("TAG", "ddddddddd"+list.get(position-1).getOrderId());
				
				Intent intent=new Intent();
				intent.setClass(OrderPeisongSucessActivity.this, OrderDetailActivity.class);
				// Row positions are one ahead of list indices, so position 1 opens list.get(0).
				intent.putExtra("orderId", list.get(position-1).getOrderId());
				startActivity(intent);
			}
		});
	}

	class GetOrdersTask extends AsyncNetworkTask<String> {

		public GetOrdersTask(OrderPeisongSucessActivity context) {
			super(context);
		}

		@Override
		protected String doNetworkTask() {
			// Going back to page 1 makes parseJson clear the old rows instead of stacking a second
			// copy.
			pageNo = 1;
			return searchOrders();
		}

		@Override
		protected void handleResult(String result) {
			dialog.dismiss();
			
			Log.i("TAG", "订单列表信息：" + result);
			check(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}

	class OnRefresh implements PullToRefreshAndLoadMoreListView.OnRefreshListener {

		@Override
		public Object onRefreshing() {
			// A refresh restarts from page 1, and parseJson then replaces every row.
			pageNo = 1;
			return searchOrders();
		}

		@Override
		public void onRefreshed(Object result) {
			check((String) result);

		}

	}

	class OnLoadMore implements PullToRefreshAndLoadMoreListView.OnLoadMoreListener {

		@Override
		public Object onLoadingMore() {
			// Requests the page parseJson last moved to. An empty reply leaves pageNo unchanged,
			// so the same page is fetched next time.
			return searchOrders();
		}

		@Override
		public void onLoadedMore(Object result) {
			check((String) result);
		}

	}

	
	// 获取配送完毕订单
	private String searchOrders() {
		WebService ws = WebServiceFactory.getWebService();
		// This is the same call as the in-delivery screen, with "1" in place of "0".
		return ws.getOrders("1", pageNo);
	}

	public void check(String result) {
		
		// A response that fails AppUtil.check is ignored. Exceptions from reading "data" show a
		// toast and leave the list unchanged.
		if (AppUtil.check(this,result)) {
			try {
				String data = new JSONObject(result).getString("data");
				parseJson(data);

			} catch (Exception e) {
				Toast.makeText(this, "数据解析异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void parseJson(String json) {
		if (list == null) {
			list = new ArrayList<Order>();
		}

		// Only page 1 wipes the list; higher pages extend it.
		if (pageNo == 1) {
			list.clear();
		}
		int before = list.size();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); ++i) {

				Order order = new Order();
				JSONObject obj = array.getJSONObject(i);
				order.setOrderId(obj.getString("orderId"));
				order.setCustomerName(obj.getString("customerName"));
				order.setOrderDate(obj.getString("orderDate"));
				order.setOrderNumber(obj.getString("orderNumber"));
				order.setShopName(obj.getString("shopName"));
				order.setShopAddress(obj.getString("shopAddress"));
				order.setCustomerAddress(obj.getString("customerAddress"));
				// An orderType other than "0" or "2" leaves setOrderType uncalled for that order.
				if (obj.getString("orderType").equals("0")) {
					order.setOrderType("【外送订单】");
				} else if (obj.getString("orderType").equals("2")) {
					order.setOrderType("【外送预定】");
				}
				list.add(order);
			}
		} catch (JSONException e) {
			// Rows parsed before the bad entry remain in the list and still reach the adapter
			// below.
			Toast.makeText(this, "数据解析异常", Toast.LENGTH_SHORT).show();
			Log.d("TAG", "json error:" + e.getMessage());
			e.printStackTrace();
		}
		if (adapter == null) {
			adapter = new OrdersAdapter(list, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// pageNo moves on only if rows were added. With 8 rows already shown, a load-more of 8
		// gives before 8 and size 16, so pageNo goes from 2 to 3; an empty page keeps it at 2.
		if (list.size() > before) {
			pageNo++;
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.selrania.app.ui.peisongsucess")) {

				listView.setPullToRefreshEnable(true);
				listView.setPullToLoadMoreEnable(true);

				listView.setOnLoadMoreListener(new OnLoadMore());
				listView.setOnRefreshListener(new OnRefresh());

				// 判断是否刷新列表
				SpUtils spUtils = new SpUtils();
				// A true "send_flag" skips the fetch, even though the refresh and load-more
				// listeners were already set above.
				boolean refreshNewOrder = spUtils.getBoolean(
						OrderPeisongSucessActivity.this, "send_flag", false);
				if (!refreshNewOrder) {

					try {

						GetOrdersTask getOrdersTask = new GetOrdersTask(
								OrderPeisongSucessActivity.this);

						if (dialog != null) {
							dialog.dismiss();
						}
						// The dialog is built on getParent(), the embedding activity, and so is
						// the inflated layout. A dialog left from an earlier broadcast is
						// dismissed first.
						dialog = new Dialog(
								OrderPeisongSucessActivity.this.getParent(),
								R.style.MyDialogStyle);
						// 加载布局文件
						View view = LayoutInflater
								.from(OrderPeisongSucessActivity.this
										.getParent()).inflate(
										R.layout.progress_bar, null);
						TextView msgView = (TextView) view
								.findViewById(R.id.loading);
						msgView.setText("正在加载。。。");

						dialog.setContentView(view);
						dialog.setCancelable(true); // 设置按下返回键是否可取消

						dialog.show(); // 显示

						getOrdersTask.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

	}
	// 处理监听返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			boolean b=false;

			// The first back event becomes an "ACTION_back" broadcast and returns true, so the
			// default back handling does not finish this activity; all other key events go to
			// super.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				Log.i("TAG", "order退出？？？？");
				Intent intent=new Intent();
				intent.setAction("ACTION_back");
				sendBroadcast(intent);
				
				b=true;
			} else {
				b=super.onKeyDown(keyCode, event);
			}

			return b;

		}

}
