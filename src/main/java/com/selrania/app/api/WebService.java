/*
 * Contract for every server call the app makes; each method returns the server's response as text,
 * and HttpWebService is the implementation that WebServiceFactory returns.
 */
package com.selrania.app.api;

public interface WebService {

	String loginTask(String name, String psw);

	String shouyeInfoTask();

	String getOrders(String orderStatus, int pageNo);

	String qiangDanTask(String orderId);

	String sendGPS(String longitude, String latitude);

	String getOrderDetail(String orderID);

	String retrieveWechatPayQr(int orderId);

	String checkOrderQR(int id, String token, String act);

	String deliveryTask(String orderId);

	String updateOrderDelivery(int orderId, int status);

	String getCurrentVersion();

	String getCurrentVersion(String appId);

}
