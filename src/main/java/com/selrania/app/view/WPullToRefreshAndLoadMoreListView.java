/*
 * Adds nothing to PullToRefreshAndLoadMoreListView and only passes the XML constructor through.
 */
package com.selrania.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 订单列表在布局中使用的下拉刷新列表
 */
public class WPullToRefreshAndLoadMoreListView extends PullToRefreshAndLoadMoreListView {

	public WPullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
