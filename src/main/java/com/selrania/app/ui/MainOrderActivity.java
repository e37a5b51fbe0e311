/*
 * Hosts the five order lists as tabs and keeps a row of text labels in step with them. Tapping a
 * label switches the tab. Every tab switch recolours the labels and broadcasts the load action of
 * the current list. Other components can switch tabs by sending ACTION_change_order_tab with
 * tab_change_index, but only senders that hold the JPush message permission can deliver it.
 */
package com.selrania.app.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrania.app.Manifest;
import com.selrania.app.R;

/**
 * 订单页：五个订单列表是它的子标签页，下标与"tab_change_index"一致：
 * 0待抢 1已抢 2配送中 3配送完毕 4配送失败。显示哪个标签页就发出哪个列表的加载广播。
 */
public class MainOrderActivity extends TabActivity implements View.OnClickListener {

	/**
	 * LISTS, ACTIONS and LABELS are parallel arrays: index i of each refers to the same tab, so
	 * they must keep the same length and order. The tab id and indicator are simply i as a string.
	 */
	private static final Class<?>[] LISTS = { OrderDaiQiangActivity.class, OrderYiQiangActivity.class,
			OrderPeisongIngActivity.class, OrderPeisongSucessActivity.class, OrderPeisongFailActivity.class };
	private static final String[] ACTIONS = { "com.selrania.app.ui.daiqiang", "com.selrania.app.ui.yiqiang",
			"com.selrania.app.ui.peisonging", "com.selrania.app.ui.peisongsucess", "com.selrania.app.ui.peisongfail" };
	private static final int[] LABELS = { R.id.tv_order_daiqiang, R.id.tv_order_yiqiang, R.id.tv_order_peisong,
			R.id.tv_order_peisong_sucess, R.id.tv_order_peisong_fail };

	private TabHost tabHost;
	private BroadcastReceiver changeTabReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		tabHost = getTabHost();
		for (int i = 0; i < LISTS.length; i++) {
			// 列表由显示时的广播加载，创建时不加载
			Intent intent = new Intent(this, LISTS[i]).putExtra("ACTION_refrsh_order", true);
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i)).setContent(intent));
			findViewById(LABELS[i]).setOnClickListener(this);
		}
		findViewById(R.id.iv_order_refresh).setOnClickListener(this);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				showTab();
			}
		});
		changeTabReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// When the extra is missing, tab 0 is selected.
				tabHost.setCurrentTab(intent.getIntExtra("tab_change_index", 0));
			}
		};
		registerReceiver(changeTabReceiver, new IntentFilter("ACTION_change_order_tab"), Manifest.permission.JPUSH_MESSAGE, null);
		// The change listener is set only after the tabs are added, so selecting the first tab
		// fired no callback. This call marks tab 0 and sends its load action.
		showTab();
	}

	/**
	 * 标出当前标签，并加载它的列表
	 */
	private void showTab() {
		int current = tabHost.getCurrentTab();
		for (int i = 0; i < LABELS.length; i++) {
			((TextView) findViewById(LABELS[i])).setTextColor(getResources().getColor(i == current ? R.color.blue : R.color.grey));
		}
		// The action is sent again on every switch, so returning to a tab broadcasts its load
		// action once more.
		sendBroadcast(new Intent(ACTIONS[current]));
	}

	@Override
	public void onClick(View v) {
		// The refresh icon resends the current tab's action without changing the tab.
		if (v.getId() == R.id.iv_order_refresh) {
			sendBroadcast(new Intent(ACTIONS[tabHost.getCurrentTab()]));
		}
		for (int i = 0; i < LABELS.length; i++) {
			if (v.getId() == LABELS[i]) {
				tabHost.setCurrentTab(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate. Leaving the receiver registered would leak it
		// beyond the activity's life.
		unregisterReceiver(changeTabReceiver);
	}
}
