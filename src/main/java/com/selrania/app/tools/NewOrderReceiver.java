/*
 * Receives JPush broadcasts and turns custom push messages about orders into broadcasts inside the
 * app. onReceive logs every intent with its extras, logs a newly issued registration id, and
 * passes custom messages to processCustomMessage. That method parses the message text as JSON,
 * picks an action from its "ret" code and copies fields from "data" into intent extras.
 */
package com.selrania.app.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class NewOrderReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		// Any action other than registration or custom message is only logged; nothing else is
		// done with it.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			processCustomMessage(context, bundle);

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification id is read with getInt and every other key with getString, which yields
		// null for values that are not strings.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 解析自定义消息，按 ret 类型转发为本地广播
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		// Whatever the variable names suggest, title holds the message body that is parsed below,
		// while msg holds the extras and is only logged.
		String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d("TAG", "extras=" + msg);
		Log.d("TAG", "111111111111111message=" + title);
		try {
			// The expected payload is an object with an integer "ret" and a "data" entry. Because
			// data is read with getString and then parsed again, it may arrive as a JSON string or
			// as a nested object. Malformed JSON or a missing key throws JSONException, which is
			// caught below, so no broadcast goes out for that message.
			JSONObject jsonObject = new JSONObject(title);
			JSONObject data = new JSONObject(jsonObject.getString("data"));
			String orderId, strTitle;
				Intent intent = new Intent();
			// 只发给本应用，订单和顾客信息不给其它应用读到
			intent.setPackage(context.getPackageName());
			Log.i("TAG", "解析数据aaaaaaaa" + jsonObject.getInt("ret"));
			// ret 0 is a new order with shop and customer details; 1 and 2 carry only orderId plus
			// a message sent as order_title; 3 sends its action with no extras; any other value
			// sends nothing.
			switch (jsonObject.getInt("ret")){
				case 0: //新订单推送
					// Every field is required, because getString throws on the first missing key
					// and that skips the broadcast.
					String orderNumber = data.getString("orderNumber");
					String shopName = data.getString("shopName");
					String shopLongitude = data.getString("shopLongitude");
					String shopLatitude = data.getString("shopLatitude");
					String customerLongitude = data.getString("customerLongitude");
					String customerLatitude = data.getString("customerLatitude");
					String customerAddress = data.getString("customerAddress");
					String customerOrderDate = data.getString("orderDate");
					String customerName = data.getString("customerName");
					orderId = data.getString("orderId");
					strTitle = data.getString("title");
					intent.setAction("ACTION_new_order");
					intent.putExtra("KEY_new_order_number", orderNumber);
					intent.putExtra("KEY_new_order_shopname", shopName);
					intent.putExtra("KEY_new_order_shoplongitude", shopLongitude);
					intent.putExtra("KEY_new_order_shoplatitude", shopLatitude);
					intent.putExtra("KEY_new_order_custm_longitude", customerLongitude);
					intent.putExtra("KEY_new_order_custm_latitude", customerLatitude);
					intent.putExtra("KEY_new_order_custm_address", customerAddress);
					intent.putExtra("KEY_new_order_date", customerOrderDate);
					intent.putExtra("KEY_new_order_custm_name", customerName);
					intent.putExtra("KEY_order_id", orderId);
					intent.putExtra("order_title", strTitle);
					context.sendBroadcast(intent);
					break;
				case 1: //配送通知
					orderId = data.getString("orderId");
					// In this case order_title carries the "message" field, whereas case 0 fills
					// it from "title".
					strTitle = data.getString("message");
				intent.setAction("ACTION_notify_delivery");
					intent.putExtra("KEY_order_id", orderId);
					intent.putExtra("order_title", strTitle);
					context.sendBroadcast(intent);
					break;
				case 2: //外卖送达
					orderId = data.getString("orderId");
					strTitle = data.getString("message");
					intent.setAction("ACTION_notify_delivery_success");
					intent.putExtra("KEY_order_id", orderId);
					intent.putExtra("order_title", strTitle);
					context.sendBroadcast(intent);
					break;
				case 3: // 支付成功
					intent.setAction("ACTION_notify_pay_success");
					context.sendBroadcast(intent);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
