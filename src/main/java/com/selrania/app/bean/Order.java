/*
 * Plain holder for one entry in the order lists, with every field, id, number and date included,
 * kept as a string. OrdersAdapter reads the type, number, shop, customer and date to build a row.
 * It treats a null type as empty, but any other null field shows up as the text null through
 * string concatenation.
 */
package com.selrania.app.bean;

/**
 * 订单列表中的一项
 */
public class Order {

	private String orderId;
	private String customerName;
	private String orderDate;
	private String orderNumber;
	private String shopName;
	private String shopAddress;
	private String customerAddress;
	private String orderType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
}
