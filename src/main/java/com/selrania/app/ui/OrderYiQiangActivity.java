/*
 * Shows a paged, pull-to-refresh list of orders from the web service and lets the user either
 * start delivery of one order or open its details. Loads start from four places: the first load in
 * onCreate, the reload after a delivery request, the broadcast receiver, and the list's refresh
 * and load-more listeners. Each passes the raw response to check, which reads "data" and hands it
 * to parseJson. The shared pageNo field decides both the page that searchOrders requests and
 * whether parseJson clears the list first. The receiver is registered in onCreate and unregistered
 * in onDestroy, and every dialog uses getParent() as its context.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.selrania.app.utils.DialogUtils;
import com.selrania.app.utils.OrdersAdapter;
import com.selrania.app.utils.SpUtils;
import com.selrania.app.view.PullToRefreshAndLoadMoreListView;
import com.selrania.app.view.WPullToRefreshAndLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderYiQiangActivity extends Activity implements View.OnClickListener {

	private WPullToRefreshAndLoadMoreListView listView;
	/**
	 * Loading dialog for order lists; each load replaces it, and check dismisses it.
	 */
	Dialog dialog;
	/**
	 * One-based page number: refresh and GetOrdersTask reset it to 1, and parseJson moves it
	 * forward.
	 */
	int pageNo=1;
	OrdersAdapter adapter;
	/**
	 * Created by parseJson and handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced; a new list would not reach the adapter.
	 */
	List<Order> list;
	/**
	 * Progress dialog for a delivery request, dismissed in PeiSongDanTask.handleResult.
	 */
	Dialog dialog_qiang;
	private MyBroadcastReciver myBroadcastReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_yiqiang);

		listView = (WPullToRefreshAndLoadMoreListView)findViewById(R.id.order_lv);
		// When the caller sets this extra to true, the first load below is skipped.
		boolean refreshNewOrder = getIntent().getBooleanExtra("ACTION_refrsh_order", false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selrania.app.ui.yiqiang");
		myBroadcastReciver = new MyBroadcastReciver();
		// Only broadcasts from senders holding this permission reach the receiver.
		registerReceiver(myBroadcastReciver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);

		listView.setPullToRefreshEnable(true);
		listView.setPullToLoadMoreEnable(true);
		listView.setOnLoadMoreListener(new OnLoadMore());
		listView.setOnRefreshListener(new OnRefresh());

		// The loading dialog is shown before the task runs, and check dismisses it when the result
		// arrives.
		if(!refreshNewOrder){
			GetOrdersTask task = new GetOrdersTask(this);
			dialog = new Dialog(this.getParent(), R.style.MyDialogStyle);
			LayoutInflater inflater = LayoutInflater.from(OrderYiQiangActivity.this.getParent());
			View v = inflater.inflate(R.layout.progress_bar, null);
			TextView tx_load = (TextView) v.findViewById(R.id.loading);
			tx_load.setText("正在加载。。。");
			dialog.setContentView(v);
			dialog.setCancelable(true);
			dialog.show();
			task.execute();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List view positions are one ahead of list indexes here: a tap at position 1
				// reads list.get(0).
				Log.i("TAG", "点击的item位置："+list.get(position-1).getCustomerName());
				Log.i("TAG", "ddddddddd"+list.get(position-1).getOrderId());
				showNext(list.get(position-1).getOrderId());
			}
		});

	}

	/**
	 * The first button sends a delivery request for orderId behind a progress dialog. The second
	 * button opens OrderDetailActivity with the id in the "orderId" extra.
	 */
	protected void showNext(final String orderId) {
		DialogUtils.alert(this.getParent(), null, null, "请选择操作", "开始配送", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PeiSongDanTask peisongTask = new PeiSongDanTask(OrderYiQiangActivity.this, orderId);
				dialog_qiang = new Dialog(OrderYiQiangActivity.this.getParent(), R.style.MyDialogStyle);
				LayoutInflater inflater = LayoutInflater.from(OrderYiQiangActivity.this.getParent());
				View v = inflater.inflate(R.layout.progress_bar, null);
				TextView tx_load = (TextView) v.findViewById(R.id.loading);
				tx_load.setText("正在配送中。。。");
				dialog_qiang.setContentView(v);
				dialog_qiang.setCancelable(true);
				dialog_qiang.show();
				peisongTask.execute();
			}

		}, "查看订单", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("TAG", "订单号："+orderId);
				Intent intent = new Intent();
				intent.setClass(OrderYiQiangActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				OrderYiQiangActivity.this.startActivity(intent);

			}

		});

	}

	/**
	 * Expects a JSON array of order objects. A missing key raises JSONException and shows the
	 * toast, but orders already parsed stay in the list and the adapter is still updated. An
	 * orderType other than "0" or "2" leaves the order type unset.
	 */
	private void parseJson(String json_str){
		if(list==null)
			list = new ArrayList<Order>();
		if(pageNo==1)
			list.clear();
		// The size before parsing shows whether this page added any rows.
		int before = list.size();
		try {
			JSONArray json_array = new JSONArray(json_str);
			for (int i = 0; i < json_array.length(); i++) {
				Order order = new Order();
				JSONObject json_obj = json_array.getJSONObject(i);
				order.setOrderId(json_obj.getString("orderId"));
				order.setCustomerName(json_obj.getString("customerName"));
				order.setOrderDate(json_obj.getString("orderDate"));
				order.setOrderNumber(json_obj.getString("orderNumber"));
				order.setShopName(json_obj.getString("shopName"));
				order.setShopAddress(json_obj.getString("shopAddress"));
				order.setCustomerAddress(json_obj.getString("customerAddress"));
				if(json_obj.getString("orderType").equals("0"))
					order.setOrderType("【外送订单】");
				else if(json_obj.getString("orderType").equals("2"))
					order.setOrderType("【外送预定】");
				list.add(order);
			}
		} catch (JSONException e) {
			Toast.makeText(OrderYiQiangActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
			Log.d("TAG", "json error:"+e.getMessage());
			e.printStackTrace();
		}

		// The adapter is created on the first parse only; later parses only notify it.
		if(adapter==null){
			adapter = new OrdersAdapter(list,OrderYiQiangActivity.this);
			listView.setAdapter(adapter);
		}else
			adapter.notifyDataSetChanged();
		// pageNo advances only when this page added rows. For example, a first page of 10 orders
		// moves pageNo from 1 to 2.
		if(list.size()>before)
			pageNo++;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myBroadcastReciver);
	}

	/**
	 * Requests the page held in pageNo, so callers set pageNo before calling it.
	 */
	private String searchOrders(){

		WebService ws = WebServiceFactory.getWebService();
		return ws.getOrders("4",pageNo);
	}

	/**
	 * Shared result handler for every load, after the loading dialog is dismissed. A failure in
	 * reading "data" shows a toast.
	 */
	public void check(String result){
		// no loading dialog exists when the first load was skipped
		if(dialog!=null)
			dialog.dismiss();

		// Parsing runs only when AppUtil.check accepts the result.
		if(AppUtil.check(OrderYiQiangActivity.this,result)){
			try {
				String data = new JSONObject(result).getString("data");
				parseJson(data);
			} catch (Exception e) {
				Toast.makeText(OrderYiQiangActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Sends a delivery request for one order. On an accepted result it shows a toast chosen by
	 * "ret" (0 means success), then reloads page 1 behind a new loading dialog.
	 */
	class PeiSongDanTask extends AsyncNetworkTask<String>{

		private String orderId;
		public PeiSongDanTask(OrderYiQiangActivity context,String orderId) {
			super(context);
			this.orderId=orderId;
		}

		@Override
		protected String doNetworkTask() {
			WebService webService = WebServiceFactory.getWebService();
			return webService.deliveryTask(orderId);
		}

		@Override
		protected void handleResult(String result) {
			Log.i("TAG", "抢单接口返回值："+result);
			// Dismissed before the check, so the dialog closes even when the result is rejected.
			dialog_qiang.dismiss();
			if(AppUtil.check(context,result)){
				try {
					JSONObject jb = new JSONObject(result);
					int ret = jb.getInt("ret");
					if(ret == 0)
						Toast.makeText(OrderYiQiangActivity.this, "配送成功", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(OrderYiQiangActivity.this, "配送失败，请重试", Toast.LENGTH_SHORT).show();
					// The reload runs whether ret is 0 or not.
					GetOrdersTask task = new GetOrdersTask(OrderYiQiangActivity.this);
					dialog = new Dialog(OrderYiQiangActivity.this.getParent(), R.style.MyDialogStyle);
					LayoutInflater inflater = LayoutInflater.from(OrderYiQiangActivity.this.getParent());
					View v = inflater.inflate(R.layout.progress_bar, null);
					TextView tx_load = (TextView) v.findViewById(R.id.loading);
					tx_load.setText("正在加载。。。");
					dialog.setContentView(v);
					dialog.setCancelable(true);
					dialog.show();
					task.execute();
				} catch (Exception e) {
					Toast.makeText(OrderYiQiangActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Always loads page 1, so parseJson replaces the whole list.
	 */
	class GetOrdersTask extends AsyncNetworkTask<String>{

		public GetOrdersTask(OrderYiQiangActivity context) {
			super(context);
		}

		@Override
		protected String doNetworkTask() {
			// The reset lets this task restart from the first page even after load-more has moved
			// pageNo forward.
			pageNo = 1;
			return searchOrders();
		}

		@Override
		protected void handleResult(String result) {
			Log.i("TAG", "订单列表信息："+result);
			check(result);
		}
	}

	/**
	 * Pull-down refresh: resets to page 1, so parseJson clears the list before filling it.
	 */
	class OnRefresh implements PullToRefreshAndLoadMoreListView.OnRefreshListener{

		@Override
		public Object onRefreshing() {
			pageNo = 1;
			return searchOrders();
		}

		@Override
		public void onRefreshed(Object obj) {
			check((String)obj);
		}

	}

	/**
	 * Asks for the current pageNo. If the last page added nothing, pageNo did not move, so the
	 * next load-more asks for the same page again.
	 */
	class OnLoadMore implements PullToRefreshAndLoadMoreListView.OnLoadMoreListener{

		@Override
		public Object onLoadingMore() {
			return searchOrders();
		}

		@Override
		public void onLoadedMore(Object obj) {
			check((String)obj);
		}
	}

	/**
	 * Re-enables pull actions, installs fresh listeners, and reloads page 1 unless the stored
	 * "send_flag" preference is true.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.selrania.app.ui.yiqiang")){
				listView.setPullToRefreshEnable(true);
				listView.setPullToLoadMoreEnable(true);
				listView.setOnLoadMoreListener(new OnLoadMore());
				listView.setOnRefreshListener(new OnRefresh());

				SpUtils spUtils = new SpUtils();
				boolean refreshNewOrder = spUtils.getBoolean(OrderYiQiangActivity.this, "send_flag", false);

				if(!refreshNewOrder){
					try {
						GetOrdersTask task = new GetOrdersTask(OrderYiQiangActivity.this);
						// The previous loading dialog is closed before the reference is replaced,
						// so no earlier dialog stays open.
						if(dialog!=null)
							dialog.dismiss();
						dialog = new Dialog(OrderYiQiangActivity.this.getParent(), R.style.MyDialogStyle);
						LayoutInflater inflater = LayoutInflater.from(OrderYiQiangActivity.this.getParent());
						View v = inflater.inflate(R.layout.progress_bar, null);
						TextView tx_load = (TextView) v.findViewById(R.id.loading);
						tx_load.setText("正在加载。。。");
						dialog.setContentView(v);
						dialog.setCancelable(true);
						dialog.show();
						task.execute();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The first press of back (repeat count 0) broadcasts "ACTION_back" and consumes the event
	 * instead of finishing this activity. Repeats and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.i("TAG", "order退出？？？？");
			Intent intent = new Intent();
			intent.setAction("ACTION_back");
			sendBroadcast(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
