/*
 * Hosts the main screen with two tabs and turns pushed order events into notifications, dialogs
 * and an order-grab request. onCreate builds tab "1" (MainPageActivity) and tab "2"
 * (MainOrderActivity), registers AppReciver for the app's order actions, tags the device for JPush
 * through mHandler, and starts a repeating alarm aimed at the GPS service action. A new-order
 * broadcast goes from AppReciver to InOrderiInfo, which stores the order in preferences, then to
 * showNotification and showOrder, which reads those stored values back and offers the grab button
 * that runs QiangDanTask. onDestroy cancels the alarm and unregisters the receiver.
 */
package com.selrania.app.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.Manifest;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.tools.AppUtil;
import com.selrania.app.tools.DistanceUtil;
import com.selrania.app.utils.NetworkUtils;
import com.selrania.app.utils.SpUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends TabActivity {
	private Context context = this;
	TabHost tabHost;
	/**
	 * Holds the most recently created instance; it is assigned in onCreate and never cleared in
	 * this class.
	 */
	public static MainActivity instance = null;
	private TextView tv_shouye, tv_order;
	/**
	 * audio and notificationManager are fetched lazily by toastStyle and showNotification, so
	 * whichever runs first fills them for both.
	 */
	AudioManager audio;
	NotificationManager notificationManager;
	/**
	 * alarmMgr and pendIntent are kept so onDestroy can cancel the same repeating alarm that
	 * openAlarm scheduled.
	 */
	private AlarmManager alarmMgr;
	private PendingIntent pendIntent;
	private Intent gps_intent;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
        instance = this; 
        getIntent();
        // Queues the JPush tagging step on mHandler; it runs after onCreate returns, because the
        // handler processes messages on this same thread.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
        openAlarm();
		// Tab tags "1" and "2" are the keys used everywhere else: by ACTION_back,
		// ACTION_change_main_tab, onNewIntent and the main_page_tab extra.
		tabHost = this.getTabHost();
		LayoutInflater mInflater = this.getLayoutInflater();
		View tab1 = mInflater.inflate(R.layout.custom_shouye, null);
		View tab2 = mInflater.inflate(R.layout.custom_order, null);
		Intent intent = new Intent().setClass(this, MainPageActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("1").setIndicator(tab1)
				.setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, MainOrderActivity.class);
		spec = tabHost.newTabSpec("2").setIndicator(tab2).setContent(intent);
		tabHost.addTab(spec);
		tv_shouye = (TextView) tab1.findViewById(R.id.tv_shouye);
		tv_order = (TextView) tab2.findViewById(R.id.tv_order);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {
						// Only the selected tab's label is drawn blue and the other grey, so the
						// two labels always show which tab is current.
						if (tabId.equals("1")) {
							tv_shouye.setTextColor(context.getResources().getColor(R.color.blue));
							tv_order.setTextColor(context.getResources().getColor(R.color.grey));
						}else if(tabId.equals("2")){
							tv_order.setTextColor(context.getResources().getColor(R.color.blue));
							tv_shouye.setTextColor(context.getResources().getColor(R.color.grey));
						}
					}
			});
		// Registered before any tab switch or dialog code can be reached from a broadcast, because
		// the receiver uses tabHost and the views set up above.
		registerReceivers();
		// A launch intent may name the starting tab by tag, for example "2" to open on the order
		// tab; without the extra the TabHost keeps its default tab.
		String currentTab = getIntent().getStringExtra("main_page_tab");
		if(!AppUtil.isEmpty(currentTab)){
			tabHost.setCurrentTabByTag(currentTab);
		}
	}
	
	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_new_order");
		intentFilter.addAction("ACTION_notify_delivery");
		intentFilter.addAction("ACTION_notify_delivery_success");
		intentFilter.addAction("ACTION_back");
		intentFilter.addAction("ACTION_change_main_tab");
		
		appReceiver = new AppReciver();
		// Passing the JPUSH_MESSAGE permission means broadcasts are delivered only from senders
		// holding it; the null handler runs onReceive on the main thread, which the dialogs it
		// opens require.
		this.registerReceiver(appReceiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
	}
	
	/**
	 * Returns true when the top activity of the most recent task has a component string containing
	 * cmdName, e.g. "OrderDetailActivity" matches
	 * "ComponentInfo{com.selrania.app/com.selrania.app.ui.OrderDetailActivity}"; when no task list
	 * is returned it returns false.
	 */
	public boolean isTopActivity(String cmdName) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        String cmpNameTemp = null;
        if (null != runningTaskInfos) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
            Log.i("TAG", "当前栈顶activity名称是：" + cmpNameTemp);
        }
        if (null == cmpNameTemp) {
            return false;
        }
        return cmpNameTemp.contains(cmdName);
    }
	/**
	 * Stores one incoming order under fixed preference keys, overwriting the previous order;
	 * showOrder and its grab button later read exactly these keys, so a key renamed here must be
	 * renamed there too.
	 */
	public void InOrderiInfo(String newOrderNumber, String shopName,
			String shop_dis, String customerName, String custm_dis,
			String customerAddress, String orderDate, String orderId) {
		SpUtils spUtils = new SpUtils();
		spUtils.setString(MainActivity.this, "KEY_new_order_number",
				newOrderNumber);
		spUtils.setString(MainActivity.this, "KEY_new_order_shopname", shopName);
		spUtils.setString(MainActivity.this, "KEY_shop_dis", shop_dis);
		spUtils.setString(MainActivity.this, "KEY_new_order_custm_name",
				customerName);
		spUtils.setString(MainActivity.this, "KEY_custm_dis", custm_dis);
		spUtils.setString(MainActivity.this, "KEY_new_order_custm_address",
				customerAddress);
		spUtils.setString(MainActivity.this, "KEY_new_order_date", orderDate);
		spUtils.setString(context, "KEY_order_id", orderId);
	}

	/**
	 * Reads the notify type (3 when unset) and applies the same ringer-mode switching as
	 * showNotification; its lasting effect is on the device's audio settings through vibrate, ring
	 * or ringAndVibrate.
	 */
	public void toastStyle() {
		if (audio == null) {
			audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification notification = new Notification(R.drawable.ic_launcher,
				"微送宝", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		int id = new SpUtils().getInteger(MainActivity.this, "KEY_notify_type",
				3);
		// Type 0 gives lights only, 1 vibration, 2 the bundled ring sound, 3 both; any other
		// stored value leaves only the auto-cancel flag set.
		switch (id) {
		case 0:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		case 1:
			// Vibration pattern: wait 0 ms, then vibrate for 3000 ms.
			notification.vibrate = new long[] { 0, 3000 };
			// Forces the device into vibrate mode unless it is already there, so the vibration is
			// felt.
			if (audio.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
				vibrate();
			}
			break;
		case 2:
			notification.sound = Uri.parse("android.resource://"
					+ this.getPackageName() + "/" + R.raw.ring);
			// Forces normal ringer mode so the sound is audible; in silent or vibrate mode the
			// device would otherwise stay quiet.
			if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				ring();
			}
			break;
		case 3:
			notification.vibrate = new long[] { 0, 3000 };// 第一个0是开始震动前的等待时间
			notification.sound = Uri.parse("android.resource://"
					+ this.getPackageName() + "/" + R.raw.ring);
			if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				ringAndVibrate();
			}
			break;
		}

	}

	/**
	 * ringAndVibrate, ring, vibrate and silent each set a ringer mode and then turn vibration on
	 * or off for both ringer and notification sounds; these changes persist after the alert.
	 */
	void ringAndVibrate() {
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_ON);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_ON);
	}

	void ring() {
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_OFF);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_OFF);
	}

	void vibrate() {
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_ON);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_ON);
	}

	void silent() {
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
				AudioManager.VIBRATE_SETTING_OFF);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
				AudioManager.VIBRATE_SETTING_OFF);
	}

	/**
	 * Builds and posts the status-bar alert for an order event, choosing lights, vibration and
	 * sound from the stored notify type exactly as toastStyle does.
	 */
	private void showNotification(String contentTitle, String contentText) {
		if (audio == null) {
			audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification notification = new Notification(R.drawable.ic_launcher,
				"微送宝", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		int id = new SpUtils().getInteger(MainActivity.this, "KEY_notify_type",
				3);
		switch (id) {
		case 0:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		case 1:
			notification.vibrate = new long[] { 0, 3000 };
			if (audio.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
				vibrate();
			}
			break;
		case 2:
			notification.sound = Uri.parse("android.resource://"
					+ this.getPackageName() + "/" + R.raw.ring);
			if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				ring();
			}
			break;
		case 3:
			notification.vibrate = new long[] { 0, 3000 };// 第一个0是开始震动前的等待时间
			notification.sound = Uri.parse("android.resource://"
					+ this.getPackageName() + "/" + R.raw.ring);
			if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				ringAndVibrate();
			}
			break;
		}
		// CLEAR_TOP with SINGLE_TOP makes a tap reuse a running MainActivity through onNewIntent
		// instead of stacking a new one; the KEY_is_notify extra is what onNewIntent checks.
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notificationIntent.putExtra("KEY_is_notify", true);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only the
		// newest one stays live.
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentItent);
		// Fixed id 0 means each new notification replaces the previous one rather than piling up.
		notificationManager.notify(0, notification);
		Log.i("TAG", "VVVVVVVVVVVVVVVV");
	}

	class AppReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A new order is handled only when both the order id and the order number are present;
			// otherwise the broadcast is dropped silently.
			if (action.equals("ACTION_new_order")) {
				String orderId = intent.getStringExtra("KEY_order_id");
				String order_number = intent.getStringExtra("KEY_new_order_number");
				if(!AppUtil.isEmpty(orderId) && !AppUtil.isEmpty(order_number)){
					String shopName = intent.getStringExtra("KEY_new_order_shopname");
					String customerName = intent.getStringExtra("KEY_new_order_custm_name");
					String customerAddress = intent.getStringExtra("KEY_new_order_custm_address");
					String orderDate = intent.getStringExtra("KEY_new_order_date");
					String shop_longitude = intent.getStringExtra("KEY_new_order_shoplongitude");
					String shop_latitude = intent.getStringExtra("KEY_new_order_shoplatitude");
					String customer_longitude = intent.getStringExtra("KEY_new_order_custm_longitude");
					String customer_latitude = intent.getStringExtra("KEY_new_order_custm_latitude");
					String title = intent.getStringExtra("order_title");
					DistanceUtil distanceUtil = new DistanceUtil();
					SpUtils spUtils = new SpUtils();
					// Distances default to this placeholder text, which showOrder compares against
					// to decide whether to append "km".
					String shop_dis = "未知";
					String custm_dis = "未知";
					String mylatitude = spUtils.getString(context, "my_latitude",null);
					String mylongitude = spUtils.getString(context, "my_longitude",null);
					// Distances are computed only when the courier's own position has been saved
					// under my_latitude and my_longitude, and each one also needs both of its
					// target coordinates; a missing shop position leaves only shop_dis at the
					// placeholder.
					if(!AppUtil.isEmpty(mylatitude) && !AppUtil.isEmpty(mylongitude)){
						if(!AppUtil.isEmpty(shop_latitude) && !AppUtil.isEmpty(shop_longitude)){
							shop_dis = distanceUtil.GetDistance(shop_latitude, shop_longitude, mylatitude, mylongitude);
						}
						if(!AppUtil.isEmpty(customer_latitude) && !AppUtil.isEmpty(customer_longitude)){
							custm_dis = distanceUtil.GetDistance(customer_latitude, customer_longitude, mylatitude, mylongitude);
						}
					}
					// Must run before showOrder, because the dialog fills its fields from
					// preferences rather than from this intent.
					InOrderiInfo(order_number, shopName, shop_dis, customerName,
							custm_dis, customerAddress, orderDate, orderId);
					showNotification(title, "新订单来啦，点击抢单");
					toastStyle();
					showOrder();
				}
			}
			else if(action.equals("ACTION_back")){
				// ACTION_back always returns to the main page tab.
				tabHost.setCurrentTabByTag("1");
			}
			else if (action.equals("ACTION_notify_delivery")) {
				String orderId = intent.getStringExtra("KEY_order_id");
				String notifyMessage = intent.getStringExtra("order_title");
				// The order title is used both as notification title and body, and again as the
				// dialog text.
				showNotification(notifyMessage, notifyMessage);
				showOrderNofity(orderId, notifyMessage);
			}
			else if (action.equals("ACTION_change_main_tab")) {
				// Switches to the order tab, then forwards the requested sub-tab index (0 when
				// absent) as ACTION_change_order_tab for any receiver of that action.
				tabHost.setCurrentTabByTag("2");
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("ACTION_change_order_tab");
				broadcastIntent.putExtra("tab_change_index", intent.getIntExtra("tab_change_index", 0));
				sendBroadcast(broadcastIntent);
			}
			else if (action.equals("ACTION_notify_delivery_success")) {
				String orderId = intent.getStringExtra("KEY_order_id");
				String notifyMessage = intent.getStringExtra("order_title");
				showNotification(notifyMessage, notifyMessage);
				showOrderDetailNofity(orderId, notifyMessage);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same PendingIntent that openAlarm scheduled; cancelling with it stops the
		// 30-second GPS alarm.
		alarmMgr.cancel(pendIntent);
		unregisterReceiver(appReceiver);
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("TAG", "1111111111111111");
		// Every new intent sends the daiqiang broadcast, whether or not it came from a
		// notification.
		Intent intent1 = new Intent();
		intent1.setAction("com.selrania.app.ui.daiqiang");
		sendBroadcast(intent1);
		// Only intents built by showNotification carry KEY_is_notify true; those open the order
		// tab and redisplay the last stored order.
		boolean iswitch = intent.getBooleanExtra("KEY_is_notify", false);
		if (iswitch) {
			tabHost.setCurrentTabByTag("2");
			showOrder();
		}
	}
	
		@SuppressLint("InflateParams")
		private void showOrderNofity(String orderId, String message) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			// show() comes first because an AlertDialog installs its own content when shown;
			// setting the window content afterwards replaces it with the order_notify layout.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.order_notify);
			TextView show_order = (TextView) window.findViewById(R.id.tv_show_1);
			Button bt_show_qiang = (Button) window.findViewById(R.id.bt_show_qiang);
			Button bt_show_exit = (Button) window.findViewById(R.id.bt_show_exit);
			show_order.setText(message);
			bt_show_qiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderId", orderId);
					MainActivity.this.startActivity(intent);
					dialog.cancel();
				}
			});
			bt_show_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
		
		@SuppressLint("InflateParams")
		private void showOrderDetailNofity(String orderId, String message) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.order_notify);
			TextView show_order = (TextView) window.findViewById(R.id.tv_show_1);
			Button bt_show_qiang = (Button) window.findViewById(R.id.bt_show_qiang);
			Button bt_show_exit = (Button) window.findViewById(R.id.bt_show_exit);
			show_order.setText(message);
			bt_show_qiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", orderId);
					MainActivity.this.startActivity(intent);
					dialog.cancel();
				}
			});
			bt_show_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}

	@SuppressLint("InflateParams")
	private void showOrder() {
		final SpUtils spUtils = new SpUtils();
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.new_order_show);
		TextView show_order_number = (TextView) window
				.findViewById(R.id.show_order_number);
		TextView show_shop_name = (TextView) window
				.findViewById(R.id.show_shop_name);
		TextView tv_show_shop_dis = (TextView) window
				.findViewById(R.id.tv_show_shop_dis);
		TextView show_custm_name = (TextView) window
				.findViewById(R.id.show_custm_name);
		TextView tv_show_custm_dis = (TextView) window
				.findViewById(R.id.tv_show_custm_dis);
		TextView show_custm_address = (TextView) window
				.findViewById(R.id.show_custm_address);
		TextView show_order_data = (TextView) window
				.findViewById(R.id.show_order_data);
		Button bt_show_qiang = (Button) window.findViewById(R.id.bt_show_qiang);
		Button bt_show_exit = (Button) window.findViewById(R.id.bt_show_exit);
		show_order_number
				.setText(spUtils.getString(context, "KEY_new_order_number", null)
						+ "号订单");
		show_shop_name.setText(spUtils.getString(context,
				"KEY_new_order_shopname", null));
		// When the stored distance is the placeholder it is shown as is; a number such as 2.4 is
		// shown as "2.4km".
		if ("未知".equals(spUtils.getString(context, "KEY_shop_dis", null))) {
			tv_show_shop_dis.setText(spUtils.getString(context, "KEY_shop_dis",
					null));
		} else {
			tv_show_shop_dis.setText(spUtils.getString(context, "KEY_shop_dis",
					null) + "km");
		}
		if ("未知".equals(spUtils.getString(context, "KEY_custm_dis", null))) {
			tv_show_custm_dis.setText(spUtils.getString(context, "KEY_custm_dis",
					null));
		} else {
			tv_show_custm_dis.setText(spUtils.getString(context, "KEY_custm_dis",
					null) + "km");
		}
		show_custm_name.setText(spUtils.getString(context,
				"KEY_new_order_custm_name", null));
		show_custm_address.setText(spUtils.getString(context,
				"KEY_new_order_custm_address", null));
		show_order_data.setText(spUtils.getString(context, "KEY_new_order_date",
				null));
		bt_show_qiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order id is read from preferences when the button is clicked, not when the
				// dialog opened, so a newer order stored in between is the one grabbed.
				QiangDanTask qiangDanTask = new QiangDanTask(MainActivity.this,
						spUtils.getString(MainActivity.this.context, "KEY_order_id",
								null));
				qiangDanTask.showProgressDialog("努力抢单中。。。");
				qiangDanTask.execute();
				dialog.cancel();
			}
		});
		bt_show_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	/**
	 * Sends a grab request for one order id and reports the server's answer in a toast.
	 */
	class QiangDanTask extends AsyncNetworkTask<String> {

		private String orderId;

		public QiangDanTask(MainActivity context, String orderId) {
			super(context);
			this.orderId = orderId;
		}

		@Override
		protected String doNetworkTask() {
			WebService webService = WebServiceFactory.getWebService();
			// Returns the server's reply to the grab request as a string, which handleResult
			// parses.
			return webService.qiangDanTask(orderId);
		}

		@Override
		protected void handleResult(String result) {
			// Parses the reply only after AppUtil.check accepts it; "ret" 0 means grabbed, 2 means
			// another courier took it, any other value shows nothing, and a reply that is not
			// valid JSON or lacks "ret" shows the parse-error toast.
			if (AppUtil.check(context, result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int ret = jsonObject.getInt("ret");
					if(ret == 0){
						Toast.makeText(context, "抢单成功", Toast.LENGTH_SHORT).show();	
					}
					else if(ret == 2){
						Toast.makeText(context, "抢单失败，订单已被抢", Toast.LENGTH_SHORT).show();	
					}
				} catch (Exception e) {
					Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/***************************************************************
	 * ************************极光推送******************************* 
	 **************************************************************/
	AppReciver appReceiver;
	/**
	 * Log tag for the JPush tagging code below.
	 */
	private static final String TAG = "JPush"; 
	/**
	 * Message code that makes mHandler (re)apply the push tags.
	 */
	private final int MSG_SET_ALIAS = 1001;
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() { 
	 @Override 
	 public void gotResult(int code, String alias, Set<String> tags) { 
		 String logs; 
		 switch (code) { 
		 case 0: 
			 
			 break; 
		 case 6002: 
			 logs = "Failed to set alias and tags due to timeout. Try again after 60s."; 
			 Log.i(TAG, logs); 
			 if (NetworkUtils.isConnected(getApplicationContext())) { 
				 mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60); 
			 } 
			 break; 
		 default: 
			 logs = "Failed with errorCode = " + code; 
			 Log.e(TAG, logs); 
		 } 
	 } 
	}; 
	/**
	 * Created on the activity's thread, so tagging and the delayed retries run there.
	 */
	private final Handler mHandler = new Handler() { 
		 @Override 
		 public void handleMessage(Message msg) { 
			 super.handleMessage(msg); 
			
			 switch (msg.what) { 
			 case MSG_SET_ALIAS:
				 Log.d(TAG, "Set alias in handler."); 
				
				  SpUtils spUtils = new SpUtils(); 
				 // The tag is built from the stored courier id, e.g. id 42 gives
				 // "deliveryManId42"; with no stored id it becomes "deliveryManId0".
				 int deliveryManId =spUtils.getInteger(MainActivity.this, "deliveryManId", 0); 
				 // Resumes push delivery before tagging, so pushes stopped earlier start again.
				 JPushInterface.resumePush(getApplicationContext()); 
				 Set<String> tagSet = new HashSet<String>(); 
				 tagSet.add("deliveryManId"+deliveryManId);  
				 // mTagsCallback receives the outcome and may schedule another MSG_SET_ALIAS.
				 JPushInterface.setTags(context, tagSet, mTagsCallback); 
				 break; 
			  
			 default: 
			 } 
		 }
	}; 
	/**
	 * Schedules a repeating broadcast of the GPS service action to a service through AlarmManager.
	 */
	private void openAlarm(){
		// get a reference to the alarm manager  
		 alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);  
		 gps_intent=new Intent();
		 gps_intent.setAction("com.selrania.app.GPS_Service");
		 // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for this action, so
		 // reopening the activity updates the alarm target instead of adding a second one.
		 pendIntent=PendingIntent.getService(this, 0, gps_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		 //闹钟从10秒后开始，每隔30秒执行一次PendingIntent对象pendIntent
		 long triggerAtTime = SystemClock.elapsedRealtime()+ 10*1000;
		 //表示每隔30秒执行一次 
		 int interval = 30*1000;  
		 //trigger in 10s,every 30s,trigger alarm will wake up cpu if cpu is in sleep.  
		 alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, interval, pendIntent);
	}                               
}
