/*
 * Lists the orders the web service returns for the fixed argument "2", page by page, in a list
 * with pull-to-refresh and load-more. Nothing loads in onCreate: the list is armed and the first
 * page fetched only when a broadcast with the peisongfail action arrives, and only if the
 * send_flag preference is false. GetOrdersTask, OnRefresh and OnLoadMore all fetch through
 * searchOrders and pass the result to check. check unwraps the data field for parseJson. pageNo is
 * their shared cursor: reset to 1 for a fresh load and advanced only when a page adds rows.
 * Tapping a row opens OrderDetailActivity for that order.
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

public class OrderPeisongFailActivity extends Activity {

	/** 下拉刷新控件 */
	private WPullToRefreshAndLoadMoreListView listView;
	/**
	 * Built once on list, so later pages must change that same list instance and notify.
	 */
	OrdersAdapter adapter;
	List<Order> list;
	/**
	 * Next page to request; starts at 1, reset by refresh and initial load, advanced by parseJson.
	 */
	int pageNo = 1;
	/**
	 * Created by the receiver just before GetOrdersTask runs and dismissed in its handleResult.
	 */
	Dialog dialog;
	private MyBroadcastReciver myBroadcastReciver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_peisong_fail);
		listView = (WPullToRefreshAndLoadMoreListView)findViewById(R.id.order_lv);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selrania.app.ui.peisongfail");
		myBroadcastReciver = new MyBroadcastReciver();
		// Only senders holding that permission can deliver this action; the receiver is
		// unregistered in onDestroy.
		registerReceiver(myBroadcastReciver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("TAG", "ddddddddd"+list.get(position-1).getOrderId());
				Intent intent=new Intent();
				intent.setClass(OrderPeisongFailActivity.this, OrderDetailActivity.class);
				// List positions are one ahead of list indexes, so position 1 opens the order at
				// list.get(0).
				intent.putExtra("orderId", list.get(position-1).getOrderId());
				OrderPeisongFailActivity.this.startActivity(intent);
			}
		});
	}
	
	class GetOrdersTask extends AsyncNetworkTask<String> {
		public GetOrdersTask(OrderPeisongFailActivity context) {
			super(context);
		}
		@Override
		protected String doNetworkTask() {
			// Resetting to 1 makes parseJson clear the list, so this load replaces rather than
			// appends.
			pageNo = 1;
			return searchOrders();
		}
		@Override
		protected void handleResult(String result) {
			dialog.dismiss();
			Log.i("TAG", "订单列表信息："+result);
			check(result);
		}
	}
	/**
	 * Fetches at the current pageNo without resetting it, so parseJson appends the rows.
	 */
	class OnLoadMore implements PullToRefreshAndLoadMoreListView.OnLoadMoreListener {
		@Override
		public Object onLoadingMore() {
			return searchOrders();
		}
		@Override
		public void onLoadedMore(Object result) {
			check((String) result);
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
			pageNo = 1;
			return searchOrders();
		}
		@Override
		public void onRefreshed(Object result) {
			check((String) result);
		}
	}

	/**
	 * Reads the shared pageNo at call time, so the caller must set it first.
	 */
	private String searchOrders() {
		WebService ws = WebServiceFactory.getWebService();
		return ws.getOrders("2", pageNo);
	}
	/**
	 * Responses AppUtil.check rejects are dropped; a missing data field throws and shows a toast
	 * without touching the list.
	 */
	public void check(String result) {
		if (AppUtil.check(this, result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String data = jsonObj.getString("data");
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
		// Page 1 replaces the list contents; later pages append to them.
		if (pageNo == 1) {
			list.clear();
		}
		// Row count before this page, compared below to decide whether to advance pageNo.
		int before = list.size();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				Order order = new Order();
				JSONObject obj = array.getJSONObject(i);
				order.setOrderId(obj.getString("orderId"));
				order.setCustomerName(obj.getString("customerName"));
				order.setOrderDate(obj.getString("orderDate"));
				order.setOrderNumber(obj.getString("orderNumber"));
				order.setShopName(obj.getString("shopName"));
				order.setShopAddress(obj.getString("shopAddress"));
				order.setCustomerAddress(obj.getString("customerAddress"));
				// orderType 0 and 2 get labels; any other value leaves the order's type unset.
				if(obj.getString("orderType").equals("0")){
					order.setOrderType("【外送订单】");
				}else if(obj.getString("orderType").equals("2")){
					order.setOrderType("【外送预定】");
				}
				list.add(order);
			}
		} catch (JSONException e) {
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
		// Advances only when rows were added: after page 1 adds 10 rows pageNo becomes 2, but an
		// empty page leaves it unchanged, so the next load-more asks for the same page again.
		if (list.size() > before)
			pageNo = pageNo + 1;
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selrania.app.ui.peisongfail")) {
				// Pull gestures and their listeners are enabled only here, so before the first
				// broadcast the list cannot refresh or load more.
				listView.setPullToRefreshEnable(true);
				listView.setPullToLoadMoreEnable(true);
				listView.setOnLoadMoreListener(new OnLoadMore());
				listView.setOnRefreshListener(new OnRefresh());
				SpUtils spUtils = new SpUtils();
				boolean refreshNewOrder = spUtils.getBoolean(
						OrderPeisongFailActivity.this, "send_flag",
						false);
				// A true send_flag skips the fetch and leaves the list as it was.
				if (!refreshNewOrder) {
					try {
						GetOrdersTask getOrdersTak = new GetOrdersTask(OrderPeisongFailActivity.this);
						// Dismisses a dialog left by an earlier broadcast before replacing it.
						if (dialog != null) {
							dialog.dismiss();
						}
						// The dialog and its view are built on getParent(), so this activity is
						// expected to run inside a parent activity.
						dialog=new Dialog(getParent(),R.style.MyDialogStyle);
						View view=LayoutInflater.from(getParent()).inflate(R.layout.progress_bar, null);
						TextView loading=(TextView)view.findViewById(R.id.loading);
						loading.setText("正在加载。。。");
						dialog.setContentView(view);
						dialog.setCancelable(true);
						dialog.show();
						getOrdersTak.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and sent out as an ACTION_back broadcast instead of
		// finishing here; all other keys get the default handling.
		boolean isback=false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Log.i("TAG", "order退出？？？？");
			Intent intent = new Intent();
			intent.setAction("ACTION_back");
			sendBroadcast(intent);
			isback=true;
		}else{
			isback=super.onKeyDown(keyCode, event);
		}
		return isback;
	}
	
	
}
