/*
 * Lists orders requested with status "0", page by page, and opens a detail screen for a tapped
 * order. Nothing loads until a broadcast with action "com.selrania.app.ui.peisonging" arrives. The
 * receiver then turns on pull-to-refresh and load-more and, unless the "send_flag" preference is
 * true, shows a progress dialog and runs GetOrdersTask. The first load, a refresh and a load-more
 * each call searchOrders with the shared pageNo, then pass the response to check, which hands its
 * "data" array to parseJson. The first load and a refresh set pageNo to 1 before requesting, so
 * parseJson replaces the list rather than appending to it.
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

// 配送中
public class OrderPeisongIngActivity extends Activity {
	/**
	 * Orders shown by the list view. parseJson creates this list on the first parse and never
	 * replaces it, so the adapter built on it keeps seeing later changes.
	 */
	List<Order> list;

	/**
	 * The next page to request. The first load and a refresh reset it to 1, and parseJson advances
	 * it after a parse that adds orders to the list.
	 */
	int pageNo = 1;

	private WPullToRefreshAndLoadMoreListView listView;

	OrdersAdapter adapter;

	/**
	 * Progress dialog for the first load. handleResult dismisses it, so it must be assigned before
	 * GetOrdersTask runs.
	 */
	Dialog dialog;

	private MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_peisonging);
		listView = (WPullToRefreshAndLoadMoreListView) findViewById(R.id.order_lv);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.selrania.app.ui.peisonging");
		myBroadcastReciver = new MyBroadcastReciver();
		// Only broadcasts from senders holding the JPush message permission reach this receiver.
		// With a null scheduler, onReceive runs on the main thread.
		registerReceiver(myBroadcastReciver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("TAG", "ddddddddd"+list.get(position-1).getOrderId());
				
				Intent intent=new Intent();
				intent.setClass(OrderPeisongIngActivity.this, OrderDetailActivity.class);
				// The list index is the row position minus one, so row 1 maps to the first order
				// in list.
				intent.putExtra("orderId", list.get(position-1).getOrderId());
				startActivity(intent);
			}
		});
	}

	class GetOrdersTask extends AsyncNetworkTask<String> {

		public GetOrdersTask(OrderPeisongIngActivity context) {
			super(context);
		}

		@Override
		protected String doNetworkTask() {
			// Resetting here makes parseJson clear the list, so a repeated first load replaces the
			// rows rather than duplicating them.
			pageNo = 1;
			return searchOrders();
		}

		@Override
		protected void handleResult(String result) {
			Log.i("TAG", "订单列表信息：" + result);
			dialog.dismiss();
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
			// This is the same reset as the first load, so the refreshed page 1 replaces the whole
			// list.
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
			// Uses pageNo as parseJson left it; if the last page added nothing, the same page is
			// requested again.
			return searchOrders();
		}

		@Override
		public void onLoadedMore(Object result) {
			check((String) result);
		}

	}

	
	// 获取配送中订单
	private String searchOrders() {
		WebService ws = WebServiceFactory.getWebService();
		// Passes "0" where the completed-orders screen passes "1", together with the current
		// pageNo.
		return ws.getOrders("0", pageNo);
	}

	public void check(String result) {
		// Only a response that passes AppUtil.check is parsed. Any exception while reading "data"
		// shows a toast and the list stays as it was.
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

		// Page 1 means a first load or a refresh, so earlier rows are dropped.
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
				// Types other than "0" and "2" leave setOrderType uncalled.
				if (obj.getString("orderType").equals("0")) {
					order.setOrderType("【外送订单】");
				} else if (obj.getString("orderType").equals("2")) {
					order.setOrderType("【外送预定】");
				}

				list.add(order);
			}
		} catch (JSONException e) {
			// A parse error stops the loop, but orders added before it stay, and the adapter is
			// still updated below.
			Toast.makeText(this, "数据解析异常", Toast.LENGTH_LONG).show();
			Log.d("TAG", "json error:" + e.getMessage());
			e.printStackTrace();
		}

		if (adapter == null) {
			adapter = new OrdersAdapter(list, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// pageNo advances only when this page added orders. A refresh returning 10 orders gives
		// before 0 and size 10, so pageNo becomes 2; a load-more with 10 more makes it 3; an empty
		// page leaves it unchanged.
		if (list.size() > before) {
			pageNo++;
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.selrania.app.ui.peisonging")) {

				listView.setPullToRefreshEnable(true);
				listView.setPullToLoadMoreEnable(true);

				listView.setOnLoadMoreListener(new OnLoadMore());
				listView.setOnRefreshListener(new OnRefresh());

				// 判断是否刷新列表
				SpUtils spUtils = new SpUtils();
				// When "send_flag" is true, the listeners stay enabled but no load starts.
				boolean refreshNewOrder = spUtils.getBoolean(
						OrderPeisongIngActivity.this, "send_flag", false);
				if (!refreshNewOrder) {

					try {

						GetOrdersTask getOrdersTask = new GetOrdersTask(
								OrderPeisongIngActivity.this);

						if (dialog != null) {
							dialog.dismiss();
						}
						// The dialog and its layout use getParent(), the activity that embeds this
						// one. Any older dialog is dismissed first, so only one is ever shown.
						dialog = new Dialog(OrderPeisongIngActivity.this
								.getParent(), R.style.MyDialogStyle);
						// 加载布局文件
						View view = LayoutInflater.from(
								OrderPeisongIngActivity.this.getParent())
								.inflate(R.layout.progress_bar, null);
						TextView msgView = (TextView) view
								.findViewById(R.id.loading);
						msgView.setText( "正在加载。。。");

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

			// A first back press is consumed and turned into an "ACTION_back" broadcast, so the
			// default handler does not finish this activity; all other key events go to super.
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
