/*
 * Serializable holder for one order's details, filled through setters and read back by callers.
 * Type and status are stored as raw code strings. getType and getStatus turn them into Chinese
 * labels by matching them against AppConstants codes, while getTypeInt and getStatusInt parse them
 * as numbers.
 */
package com.selrania.app.bean;

import com.selrania.app.AppConstants;

import java.io.Serializable;

public class OrderDetail implements Serializable{
 
	/**
	 * An explicit id stops Java serialization from computing one from the class's members, so
	 * adding a method does not by itself change the stream id.
	 */
	private static final long serialVersionUID =1L;
 
 
 int id;
 /**
  * Fields given an empty-string default return "" rather than null from their getters until a
  * setter stores something else.
  */
 String num="";
 String name="";
 String phone="";
 String addr="";
 String time="";
 String payType="";
 //0外送，1店内 2外送预定 3店用预定
 String type="";
 String status="";
 String comments="";
 String nameFieldName="";
 String shopName="";
 String shopAddress="";
 String shopTelephone="";
 String phoneFieldName="";
 String addrFieldName="";
 /**
  * The need*Field flags and *FieldName labels are kept as plain strings, and nothing in this class
  * interprets them.
  */
 String needNameField="";
 String needPhoneField="";
 String needAddrField="";

 /**
  * Fields from here on have no initializer, so their getters return null until set.
  */
 String orderDeliveryStatus;
 String customerGroup;
 String totalOrderCount;
 String totalAmount;
 String payAmount;
 String bookOrderDate;
 String takeoutFeeName;

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopTelephone() {
		return shopTelephone;
	}

	public void setShopTelephone(String shopTelephone) {
		this.shopTelephone = shopTelephone;
	}



	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderDeliveryStatus() {
		return orderDeliveryStatus;
	}

	public void setOrderDeliveryStatus(String orderDeliveryStatus) {
		this.orderDeliveryStatus = orderDeliveryStatus;
	}

	public String getCustomerGroup() {
		return customerGroup;
	}

	public void setCustomerGroup(String customerGroup) {
		this.customerGroup = customerGroup;
	}

	public String getTotalOrderCount() {
		return totalOrderCount;
	}

	public void setTotalOrderCount(String totalOrderCount) {
		this.totalOrderCount = totalOrderCount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getBookOrderDate() {
		return bookOrderDate;
	}

	public void setBookOrderDate(String bookOrderDate) {
		this.bookOrderDate = bookOrderDate;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getTakeoutFeeName() {
		return takeoutFeeName;
	}

	public void setTakeoutFeeName(String takeoutFeeName) {
		this.takeoutFeeName = takeoutFeeName;
	}

	public String getNameFieldName() {
		return nameFieldName;
	}

	public void setNameFieldName(String nameFieldName) {
		this.nameFieldName = nameFieldName;
	}

	public String getPhoneFieldName() {
		return phoneFieldName;
	}

	public void setPhoneFieldName(String phoneFieldName) {
		this.phoneFieldName = phoneFieldName;
	}

	public String getAddrFieldName() {
		return addrFieldName;
	}

	public void setAddrFieldName(String addrFieldName) {
		this.addrFieldName = addrFieldName;
	}

	public String getNeedNameField() {
		return needNameField;
	}

	public void setNeedNameField(String needNameField) {
		this.needNameField = needNameField;
	}

	public String getNeedPhoneField() {
		return needPhoneField;
	}

	public void setNeedPhoneField(String needPhoneField) {
		this.needPhoneField = needPhoneField;
	}

	public String getNeedAddrField() {
		return needAddrField;
	}

	public void setNeedAddrField(String needAddrField) {
		this.needAddrField = needAddrField;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getId() {
  return id;
 }
 public String getNum() {
  return num;
 }
 public void setNum(String num) {
  this.num = num;
 }
 public void setId(int id) {
  this.id = id;
 }
 
 public String getName() {
  return name;
 }
 public void setName(String name) {
  this.name = name;
 }
 public String getPhone() {
  return phone;
 }
 public void setPhone(String phone) {
  this.phone = phone;
 }
 public String getAddr() {
  return addr;
 }
 public void setAddr(String addr) {
  this.addr = addr;
 }
 public String getTime() {
  return time;
 }
 public void setTime(String time) {
  this.time = time;
 }
 
 /**
  * Integer.parseInt throws NumberFormatException on the "" default or on any non-numeric code, so
  * call this only after setType has stored a number; for example "2" returns 2.
  */
 public int getTypeInt(){
  return Integer.parseInt(this.type);
 }

 public String getType() {
	 // Each constant is turned into text with String.valueOf and compared with equals, so type
	 // must match its plain decimal form exactly, and "01" or " 1" falls through. A code that
	 // matches none, or a null type, leaves res as "".
	 String res = "";
	 if (String.valueOf(AppConstants.ORDER_TYPE_TAKEOUT).equals(type))
		 res = "外送下单";
	 else if (String.valueOf(AppConstants.ORDER_TYPE_SHOP).equals(type))
		 res = "店内下单";
	 else if (String.valueOf(AppConstants.ORDER_TYPE_TAKEOUT_BOOK).equals(type))
		 res = "外送预定";
	 else if (String.valueOf(AppConstants.ORDER_TYPE_SHOP_BOOK).equals(type))
		 res = "店用预定";
	 return res;
 }
 
 /**
  * Same rule as getTypeInt: status is parsed with parseInt, which throws for "" or for non-numeric
  * text.
  */
 public int getStatusInt(){
  return Integer.parseInt(this.status);
 }
 
 public void setType(String type) {
  this.type = type;
 }
 public String getStatus() {
  // Uses the same exact-string matching as getType across the six status codes; an unknown or null
  // status yields "".
  String res = "";
  if (String.valueOf(AppConstants.STATUS_NOT_CHECKED).equals(status))
   res = "未确认";
  else if (String.valueOf(AppConstants.STATUS_HAVE_CHECKED).equals(status))
   res = "已确认";
  else if (String.valueOf(AppConstants.STATUS_DISABLED).equals(status))
   res = "已无效";
  else if (String.valueOf(AppConstants.STATUS_DELETED).equals(status))
   res = "已删除";
  else if (String.valueOf(AppConstants.STATUS_SENT).equals(status))
   res = "配送中";
  else if (String.valueOf(AppConstants.STATUS_COMPLETE).equals(status))
   res = "已完成";
  return res;
 }
 public void setStatus(String status) {
  this.status = status;
 }

}
