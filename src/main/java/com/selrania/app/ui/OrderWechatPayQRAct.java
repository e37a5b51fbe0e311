/*
 * Displays a WeChat Pay QR code for one order and returns to that order's detail screen when
 * payment ends or cannot proceed. onCreate reads the order id and starts WechatPayTask. It also
 * registers a receiver for "ACTION_notify_pay_success" and posts message 0 to mHandler, which sets
 * the JPush tag "pay_callback_" plus the order id. The task's "ret" field decides between drawing
 * "code_url" as a QR bitmap and showing an alert whose confirm calls back(). The success broadcast
 * shows a similar alert.
 */
package com.selrania.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.Manifest;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.bean.AppDialogWrap;
import com.selrania.app.utils.AppDialog;
import com.selrania.app.utils.NetworkUtils;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderWechatPayQRAct extends Activity implements View.OnClickListener {
	/**
	 * Kept as the string from the intent so back() can pass it on; WechatPayTask receives it
	 * parsed to an int.
	 */
	private String orderId;
	private ImageView qrImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_wechat_pay_qr);
		
		// The extras must exist, and "KEY_order_id" must hold a decimal integer, for
		// Integer.parseInt below to succeed.
		orderId = getIntent().getExtras().getString("KEY_order_id");
		
		qrImage = (ImageView) findViewById(R.id.qr_image);
		WechatPayTask wechatPayTask = new WechatPayTask(this, Integer.parseInt(orderId));
		wechatPayTask.showProgressDialog("正在加载...");
		wechatPayTask.execute();
		
		findViewById(R.id.back).setOnClickListener(this);
		registerReceivers();
		mHandler.sendEmptyMessage(0);
	}
	
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_notify_pay_success");
		
		appReceiver = new PaySuccessReciver();
		// Only senders holding the JPush message permission can deliver the success broadcast.
		registerReceiver(appReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	private void createImage(String str) {
		try {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The square side is the display width minus 100 pixels, so on a 1080-pixel-wide
			// display the matrix and bitmap are 980 by 980.
			int QR_WIDTH = wm.getDefaultDisplay().getWidth() - 100, QR_HEIGHT = QR_WIDTH;
			// 生成二维矩阵,编码时指定大小
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// 二维矩阵转为一维像素数组,也就是一直横着排了 
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// The array is filled row-major: module (x, y) goes to index y * QR_WIDTH + x, with
			// set modules opaque black and the rest opaque white.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH because each row of the array is exactly one bitmap row.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			qrImage.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, and every key returns false. Back, not its repeats,
		// opens the detail screen through back().
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;

		default:
			break;
		}
	}
	
	/**
	 * This starts a new detail activity for the order and finishes this one.
	 */
	private void back() {
		Intent intent = new Intent(OrderWechatPayQRAct.this, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		finish();
	}
	
	class WechatPayTask extends AsyncNetworkTask<String> {
		int orderId;
		
		public WechatPayTask(Context context, int orderId) {
			super(context);
			this.orderId = orderId;
		}
		@Override
		protected String doNetworkTask() {
			WebService ws = WebServiceFactory.getWebService();
			// Uses the int id passed to the constructor, not the outer string field.
			return ws.retrieveWechatPayQr(orderId);
		}

		@Override
		protected void handleResult(String result) {
			// A null or empty response only shows a toast; no QR code or dialog appears, and the
			// screen stays open.
			if (result == null || result.equals("")) {
				Toast.makeText(OrderWechatPayQRAct.this, "数据异常", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject object = new JSONObject(result);
				int ret = object.getInt("ret");
				// Only ret 0 draws a QR code. Values 1, 2 and 3 show an alert whose confirm
				// returns to the detail screen, and any other value does nothing.
				if (ret == 0) {
					String url = object.getString("code_url");
					createImage(url);
				} else if (ret == 1) {
					AppDialogWrap wrap = new AppDialogWrap() {
						@Override
						public void confirm() {
							back();
						}

						@Override
						public void cancel() {}
					};
					wrap.setMessage("此订单已支付");
					AppDialog.alert(OrderWechatPayQRAct.this, wrap);
				} else if (ret == 2) {
					AppDialogWrap wrap = new AppDialogWrap() {
						@Override
						public void confirm() {
							back();
						}

						@Override
						public void cancel() {}
					};
					wrap.setMessage("商户没有配置微信支付，无法支付");
					AppDialog.alert(OrderWechatPayQRAct.this, wrap);
				} else if (ret == 3) {
					AppDialogWrap wrap = new AppDialogWrap() {
						@Override
						public void confirm() {
							back();
						}

						@Override
						public void cancel() {}
					};
					// For ret 3 the alert shows the server's "error" text; if that key is missing,
					// the JSON catch below handles it.
					wrap.setMessage(object.getString("error"));
					AppDialog.alert(OrderWechatPayQRAct.this, wrap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(OrderWechatPayQRAct.this, "数据解析异常", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	private PaySuccessReciver appReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(appReceiver);
	}

	class PaySuccessReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_notify_pay_success")) {
				AppDialogWrap wrap = new AppDialogWrap() {
					@Override
					public void confirm() {
						back();
					}

					@Override
					public void cancel() {}
				};
				wrap.setMessage("支付成功！");
				AppDialog.alert(OrderWechatPayQRAct.this, wrap);
			}
		}
	}
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				Set<String> tagSet = new HashSet<String>();
				// The tag is "pay_callback_" plus the string order id, for example
				// "pay_callback_42" for id "42"; the result arrives in mTagsCallback.
				tagSet.add("pay_callback_" + orderId);
				JPushInterface.setTags(OrderWechatPayQRAct.this, tagSet, mTagsCallback);
				break;

			default:
				break;
			}
		};
	};
	
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			switch (responseCode) {
			case 6002://超时
				// Response 6002, marked as a timeout, retries by reposting message 0 after 60
				// seconds, but only while a network is connected. Each further 6002 schedules
				// another try, and any other code ends the retries.
				if (NetworkUtils.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 60 * 1000);
				}
				break;
				
			default:
				break;
			}
		}
	};
}
