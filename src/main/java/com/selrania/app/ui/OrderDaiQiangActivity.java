/*
 * Lists orders fetched with type "3", page by page, with pull-to-refresh and load-more on a custom
 * list view. Each load path calls searchOrders with the shared pageNo, and check then parseJson
 * append or replace entries in the list the adapter displays. Tapping an item offers to grab the
 * order, which runs QiangDanTask and then reloads page one, or to open its detail screen. A
 * receiver for com.selrania.app.ui.daiqiang reloads the list unless send_flag is set, and it is
 * unregistered in onDestroy. Dialogs are built on getParent(), so the activity expects to run
 * embedded in a parent activity.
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

public class OrderDaiQiangActivity extends Activity implements View.OnClickListener{
	/**
	 * The list is the same object handed to the adapter, so parseJson edits it in place and only
	 * needs notifyDataSetChanged.
	 */
	OrdersAdapter adapter;
	List<Order> list;
	/**
	 * The first dialog is for list loading and is dismissed in check. The second is for grabbing
	 * and is dismissed in QiangDanTask.handleResult.
	 */
	Dialog dialog;
	Dialog dialog_qiang;
	private WPullToRefreshAndLoadMoreListView listView;
	private MyBroadcastReciver myBroadcastReciver;


	//页码
	int pageNo = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_daiqiang);
		
		listView = (WPullToRefreshAndLoadMoreListView) findViewById(R.id.order_lv);
		//刷新订单列表的标记
		boolean refrsh_daiqiang = getIntent().getBooleanExtra("ACTION_refrsh_order", false);
		
		//广播
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.selrania.app.ui.daiqiang");
		myBroadcastReciver = new MyBroadcastReciver();
		// Passing the JPUSH_MESSAGE permission means only senders holding that permission can
		// deliver this broadcast.
		OrderDaiQiangActivity.this.registerReceiver(myBroadcastReciver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
		
		//刷新设置
		listView.setPullToRefreshEnable(true);
		listView.setPullToLoadMoreEnable(true);

		
		//刷新控制
		listView.setOnLoadMoreListener(new OnLoadMore());
		listView.setOnRefreshListener(new OnRefresh());

			//没有刷新列表标记的时候
		if(!refrsh_daiqiang){
			//刷新列表
			GetOrdersTask task = new GetOrdersTask(this);
			// Runs only when the intent does not carry ACTION_refrsh_order as true. Otherwise no
			// initial load is made, and the list waits for a pull or a broadcast.
			dialog = new Dialog(getParent(), R.style.MyDialogStyle);
			View view = LayoutInflater.from(getParent()).inflate(R.layout.progress_bar, null);
			TextView tv = (TextView) view.findViewById(R.id.loading);
			tv.setText("正在加载。。。");
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.show();
			task.execute();
		}
		//列表点击事件响应
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Item positions are offset by one against the list, so position 1 reads list
					// index 0.
					Log.i("TAG", "点击的item位置："+list.get(position-1).getCustomerName());
					
					Log.i("TAG", "ddddddddd"+list.get(position-1).getOrderId());
					showNext(list.get(position-1).getOrderId());
					
				}

				

			});
	}
	/**
	 * Shows a two-button dialog for the tapped order. The first button grabs it with a progress
	 * dialog, and the second opens OrderDetailActivity with the orderId extra.
	 */
	protected void showNext(final String orderId) {
		String msg = "请选择操作";
		DialogInterface.OnClickListener onQiangDan =new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				QiangDanTask qiangDanTask = new QiangDanTask(OrderDaiQiangActivity.this, orderId);
				dialog_qiang = new Dialog(getParent(), R.style.MyDialogStyle);
				View view = LayoutInflater.from(getParent()).inflate(R.layout.progress_bar, null);
				TextView tv = (TextView) view.findViewById(R.id.loading);
				tv.setText("正在努力抢单中。。。");
				dialog_qiang.setContentView(view);
				dialog_qiang.setCancelable(true);
				dialog_qiang.show();
				qiangDanTask.execute();
			}
		};
		
		DialogInterface.OnClickListener onPeiSong = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("TAG", "订单号："+orderId);
				Intent intent = new Intent();
				intent.setClass(OrderDaiQiangActivity.this,OrderDetailActivity.class);
				intent.putExtra("orderId",orderId);
				startActivity(intent);
			}
		};
		
		DialogUtils.alert(getParent(), null, 
				null, msg, "立即抢单", onQiangDan, "查看订单", onPeiSong);
	}


	private void parseJson(String result) {
		if(list == null){
			list = new ArrayList<Order>();
		}
		// Page 1 replaces the list, so a refresh does not append duplicates of orders already
		// shown.
		if (pageNo == 1) {
			list.clear();
		}
		// The size before parsing lets the step at the end tell whether this page added anything.
		int before = list.size();
		
		try {
			JSONArray array = new JSONArray(result);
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
				// Type "0" and "2" get display labels; any other value leaves the order type
				// unset.
				if (obj.getString("orderType").equals("0")) {
					order.setOrderType("【外送订单】");
				} else if (obj.getString("orderType").equals("2")) {
					order.setOrderType("【外送预定】");
				}
				list.add(order);
			}
		} catch (JSONException e) {
			Toast.makeText(this, "数据解析异常", Toast.LENGTH_SHORT).show();
			Log.d("TAG", "json error:" + e.getMessage());
			e.printStackTrace();
		}
		// The adapter is created once, on the first successful parse; later parses only notify it.
		if (adapter == null) {
			adapter = new OrdersAdapter(list, this);
			 listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// pageNo advances only when this page added orders. For example, a first page of 10
		// orders sets pageNo to 2.
		if (list.size() > before) {
			pageNo++;
		}
	}

	
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}
	/**
	 * 获取订单列表
	 */
	private String searchOrders() {
		WebService ws = WebServiceFactory.getWebService();
		// The type argument is fixed at "3", and the page comes from the shared pageNo at call
		// time.
		return ws.getOrders("3", pageNo);
	}

	/**
	 * Shared result handler for the initial load, load-more and refresh.
	 */
	public void check(String result) {
		// 带刷新标记启动时尚未创建加载对话框
		if (dialog != null) {
			dialog.dismiss();
		}
		if (AppUtil.check(this, result)) {
			try {
				JSONObject obj = new JSONObject(result);
				// getString returns the data value as text, which parseJson parses again as a JSON
				// array.
				String data = obj.getString("data");

				parseJson(data);
			} catch (Exception e) {
				Toast.makeText(this, "数据解析异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * 监听back键按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back broadcasts ACTION_back and consumes the key rather than finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Log.i("TAG", "order退出？？？？");
				Intent intent = new Intent();
				intent.setAction("ACTION_back");
				sendBroadcast(intent);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}



    /**
     * 获取订单列表
     */
    class GetOrdersTask extends AsyncNetworkTask<String> {

        public GetOrdersTask(OrderDaiQiangActivity context) {
            super(context);
        }

    	
		protected String doNetworkTask() {
			// Always restarts from page 1, so this task replaces the list rather than appending to
			// it.
			pageNo = 1;
            return searchOrders();
        }

    	
		protected void handleResult(String result) {
			Log.i("TAG", "订单列表信息："+result);
            check(result);
        }


    }
    /**
     * 内部类：加载更多
     *
     */
    class OnLoadMore implements PullToRefreshAndLoadMoreListView.OnLoadMoreListener{

 		public Object onLoadingMore() {
 			// Uses the current pageNo without resetting it. If the last page added nothing, pageNo
 			// stays unchanged and the same page is requested again.
 			return searchOrders();
 		}

 		public void onLoadedMore(Object result) {
 			 check((String) result);
 		}
 		
    }
    /**
     * 内部类：刷新
     *
     */
    class OnRefresh implements PullToRefreshAndLoadMoreListView.OnRefreshListener{

 		public Object onRefreshing() {
 			pageNo = 1;
 			return searchOrders();
 		}

 		public void onRefreshed(Object result) {
 			check((String) result);
 		}
 		
    }
    /**
     * 抢单异步请求
     */
    class QiangDanTask extends AsyncNetworkTask<String>{

        private String orderId;

    	public QiangDanTask(OrderDaiQiangActivity context,String orderId){
        	super(context);
        	this.orderId= orderId;
        }
		protected String doNetworkTask() {
            WebService ws = WebServiceFactory.getWebService();
            return ws.qiangDanTask(orderId);
		}

		protected void handleResult(String result) {
			Log.i("TAG", "抢单接口返回值："+result);
			// The grab dialog is closed first, so it disappears even if the response fails the
			// check.
			dialog_qiang.dismiss();
			if (AppUtil.check(context, result)) {
				try {

					JSONObject obj = new JSONObject(result);
					// A ret of 0 means success and 2 means already taken. Other ret values show no
					// toast, but the list is still reloaded.
					int ret = obj.getInt("ret");
					if(ret==0){
						Toast.makeText(OrderDaiQiangActivity.this, "抢单成功", Toast.LENGTH_SHORT).show();
					}else if(ret==2){
						Toast.makeText(OrderDaiQiangActivity.this, "抢单失败，订单已被抢", Toast.LENGTH_SHORT).show();
					}
					
					//重新刷新列表
					GetOrdersTask task = new GetOrdersTask(OrderDaiQiangActivity.this);
					// The reload reuses the list-loading dialog field, so check dismisses this
					// dialog when the reload finishes.
					dialog = new Dialog(getParent(), R.style.MyDialogStyle);
					View view = LayoutInflater.from(getParent()).inflate(R.layout.progress_bar, null);
					TextView tv = (TextView) view.findViewById(R.id.loading);
					tv.setText("正在加载。。。");
					dialog.setContentView(view);
					dialog.setCancelable(true);
					dialog.show();
					task.execute();
					
				} catch (Exception e) {
					Toast.makeText(OrderDaiQiangActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
    	
    }
    /**
     * 自定义广播,用于刷新待抢订单列表
     *
     */
    private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.selrania.app.ui.daiqiang")){
				//刷新设置
				listView.setPullToRefreshEnable(true);
				listView.setPullToLoadMoreEnable(true);

				
				//刷新控制
				listView.setOnLoadMoreListener(new OnLoadMore());
				listView.setOnRefreshListener(new OnRefresh());
				SpUtils spUtils = new SpUtils();
				// A true send_flag suppresses the reload; the flag defaults to false when absent.
				boolean isSend = spUtils.getBoolean(OrderDaiQiangActivity.this, "send_flag", false);
				if(!isSend){
					try {
						//刷新列表
						GetOrdersTask task = new GetOrdersTask(OrderDaiQiangActivity.this);
						// 上一次的加载框还开着时先关掉，免得留在屏幕上
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = new Dialog(getParent(), R.style.MyDialogStyle);
						View view = LayoutInflater.from(getParent()).inflate(R.layout.progress_bar, null);
						TextView tv = (TextView) view.findViewById(R.id.loading);
						tv.setText("正在加载。。。");
						dialog.setContentView(view);
						dialog.setCancelable(true);
						dialog.show();
						task.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
		}
    	
    }


}
