/*
 * Builds the URL for each delivery-app server call on a fixed host and hands it to
 * NetworkUtils.request, returning whatever string that call yields. Every method takes the same
 * steps: append the host, append the path, append the query parameters in a set order, log the
 * path under TAG, then send the request. Only loginTask sends a body, through the two-argument
 * request overload. It is also the only method that touches shared state, by clearing the static
 * NetworkUtils.JSESSIONID first. WebServiceFactory hands out instances, and callers such as
 * UpdateManager parse the returned JSON text.
 */
package com.selrania.app.api;

import android.net.Uri;
import android.util.Log;

import com.selrania.app.utils.NetworkUtils;

public class HttpWebService implements WebService {

	private static final String TAG = "TAG";

	@Override
	public String loginTask(String name, String psw) {
		// Setting the shared static session id to null before logging in drops any id stored by an
		// earlier request.
		NetworkUtils.JSESSIONID = null;
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/delivery/login.jhtml");
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		// 用户名和密码放在POST表单里，不进URL
		return NetworkUtils.request(path, "userName=" + Uri.encode(name) + "&password=" + Uri.encode(psw));
	}

	@Override
	public String shouyeInfoTask() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/delivery/index/data.json");
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String getOrders(String orderStatus, int pageNo) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/delivery/order/list.json?");
		sb.append("orderStatus=").append(orderStatus);
		sb.append("&currentPage=").append(pageNo);
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String qiangDanTask(String orderId) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/delivery/order/create.json?");
		sb.append("orderId=").append(orderId);
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String sendGPS(String longitude, String latitude) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/delivery/geo/update.json?");
		sb.append("longitude=").append(longitude);
		sb.append("&latitude=").append(latitude);
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String getOrderDetail(String orderID) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/order/detail.json?orderId=");
		sb.append(orderID);
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String retrieveWechatPayQr(int orderId) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/order/pay/wechat/qr.json");
		sb.append("?id=" + orderId);

		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String checkOrderQR(int id, String token, String act) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/order/password/qr/check.json");
		sb.append("?id=" + id);
		sb.append("&token=" + token);
		sb.append("&act=" + act);

		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String deliveryTask(String orderId) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/delivery/order/delivery.json?orderId=");
		sb.append(orderId);
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String updateOrderDelivery(int orderId, int status) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/delivery/order/status/update.json?orderId=");
		sb.append(orderId);
		sb.append("&status=").append(status);
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String getCurrentVersion() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/app/version/retrieve.json?act=selrania");
		String path = sb.toString();
		Log.d(TAG, "path=" + path);
		return NetworkUtils.request(path);
	}

	@Override
	public String getCurrentVersion(String appId) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://api.delivery.example");
		sb.append("/customer/app/version/retrieve.jhtml?id=").append(appId);
		String path = sb.toString();
		return NetworkUtils.request(path);
	}
}
