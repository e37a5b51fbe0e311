/*
 * Adapts a List of Order to list rows. It inflates list_item only when no recycled view is given,
 * and fills the four text fields every time. The adapter keeps the caller's list itself, so
 * changes to that list appear after notifyDataSetChanged. Item ids are simply positions.
 */
package com.selrania.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrania.app.R;
import com.selrania.app.bean.Order;

import java.util.List;

/**
 * 订单列表：每行显示类型、订单号、商家、顾客和下单时间
 */
public class OrdersAdapter extends BaseAdapter {

	private List<Order> list;
	private Context context;

	public OrdersAdapter(List<Order> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in full below, so no text from the order it showed before can
		// remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		Order order = list.get(position);
		// Only the type is guarded against null. With a null type and number 15 the row reads
		// 15号订单, but a null number would print as null号订单.
		String type = order.getOrderType() == null ? "" : order.getOrderType();
		((TextView) convertView.findViewById(R.id.tv_orderNumber)).setText(type + order.getOrderNumber() + "号订单");
		((TextView) convertView.findViewById(R.id.tv_shop_info)).setText(order.getShopName() + " " + order.getShopAddress());
		((TextView) convertView.findViewById(R.id.tv_customer_info)).setText(order.getCustomerName() + " " + order.getCustomerAddress());
		((TextView) convertView.findViewById(R.id.tv_orderDate)).setText(order.getOrderDate());
		return convertView;
	}
}
