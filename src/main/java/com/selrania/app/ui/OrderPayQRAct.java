/*
 * Shows an order's QR payment page in a WebView and lets the page report the payment outcome
 * through a JavaScript bridge. onCreate sets up the WebView, registers this activity under the
 * name orderBrigde, and loads the page for the order id from the intent extras; the page then
 * calls payCallback. Back, from the key or the back view, steps the page history or, at its start,
 * reopens OrderDetailActivity for the same order and finishes.
 */
package com.selrania.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selrania.app.R;
import com.selrania.app.bean.AppDialogWrap;
import com.selrania.app.tools.AppWebChromeClient;
import com.selrania.app.tools.AppWebViewClient;
import com.selrania.app.utils.AppDialog;

public class OrderPayQRAct extends Activity implements View.OnClickListener {

	private WebView webView;
	private String orderId;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_pay_qr);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript脚本
		webView.getSettings().setDomStorageEnabled(true); // 设置开启Dom
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new AppWebViewClient(this)); // 设置Web视图
		webView.setWebChromeClient(new AppWebChromeClient());

		webView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes move events so touch drags never reach the page; every other action
				// returns false and is handled by the WebView as usual.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		// Page script can call only the methods marked @JavascriptInterface, here payCallback,
		// through this name.
		webView.addJavascriptInterface(this, "orderBrigde");

		// getExtras() must be non-null; the same id is handed back to OrderDetailActivity in
		// back().
		orderId = getIntent().getExtras().getString("KEY_order_id");
		
		webView.loadUrl("https://app.shop.example/app/order/pay/qr.jhtml?id=" + orderId);

		findViewById(R.id.back).setOnClickListener(this);
	}

	@JavascriptInterface
	public void payCallback(String result) {
		// Codes from the page: 1 and 3 show plain alerts and stay here, 2 shows a success alert
		// whose confirm leaves through back(), and any other value is ignored.
		if ("1".equals(result)) {
			AppDialog.alert(OrderPayQRAct.this, "此订单无需支付或者已支付！");
		} else if ("2".equals(result)) {
			AppDialogWrap alertDialog = new AppDialogWrap() {
				@Override
				public void confirm() {
					back();
				}

				@Override
				public void cancel() {

				}
			};
			alertDialog.setMessage("支付成功！");
			AppDialog.alert(this, alertDialog);
		} else if ("3".equals(result)) {
			AppDialog.alert(this, "已通过其它方式生成订单，无法扫码支付！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press counts, so auto-repeat while the key is held does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (webView.canGoBack()) {
				// Steps back through the page's own history by running script in the page.
				webView.loadUrl("javascript:history.back();");
			} else {
				back();
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		}
	}

	private void back() {
		// Passes the id as a String extra under the key orderId.
		Intent intent = new Intent(OrderPayQRAct.this, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		finish();
	}

}
