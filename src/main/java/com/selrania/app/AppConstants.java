/*
 * Collects the string keys, action names and integer codes that several classes share, so the code
 * that writes a value and the code that reads it use the same text. GPSService, for example,
 * stores every location fix under MY_LATITUDE and MY_LONGITUDE.
 */
package com.selrania.app;

public class AppConstants {
	/** App的cookie */
	public static final String APP_COOKIE = "app_cookie";
	/**
	 * The constant name UID does not match its text, so entries stored through it sit under
	 * deliveryManId. That is a different key from USERID's userId.
	 */
	public static final String UID = "deliveryManId";
	public static final String USERID = "userId";
	
	public static final String TAG_CHANGE_INDEX = "tab_change_index";
	
	/**
	 * KEY_ORDER and KEY_NEW_ORDER are different strings, so they address separate entries.
	 */
	public static final String KEY_ORDER = "KEY_order";				//重要订单
	public static final String MAIN_PAGE_TAB = "main_page_tab";		//切换到哪个tab
	
	public static final String LOGOUT = "logout";
	
	public static final String YES = "";
	
	public static final String SERVER_ID = "";
	
	public static final String KEY_USER = "KEY_user";
	
	public static final String WEB_SITE = "http://app.delivery.example";
	
	public static final String KEY_JSESSION_ID = "KEY_session_id";
	
	public static final String KEY_AUTO_LOGIN = "KEY_auto_login";
	public static final String KEY_REMEMBER_ME = "KEY_remember_me";
	public static final String KEY_PASSWORD = "KEY_password";
	
	/******************上传监听者当前位置的key值******************/
	public static final String MY_LATITUDE = "my_latitude";			//我当前的纬度
	public static final String MY_LONGITUDE = "my_longitude";		//我当前的经度
	
	/******************与配送员有关的action**********************/
	public static final String ACTION_NEW_ORDER = "ACTION_new_order";		//新订单
	public static final String ACTION_CHANGE_ORDER_TAB = "ACTION_change_order_tab";	//切换到指定tab
	public static final String ACTION_REFRESH_ORDER = "ACTION_refrsh_order";		//刷新订单
	
	public static final String ACTION_BACK = "ACTION_back";				//监听返回键
	
	public static final String ACTION_NOTIFY_DELIVERY = "ACTION_notify_delivery";		//通知去送货
	public static final String ACTION_NOTIFY_DELIVERY_SUCCESS = "ACTION_notify_delivery_success";		//通知配送成功
	
	public static final String ACTION_NOTIFY_PAY_SUCCESS = "ACTION_notify_pay_success";	//通知订单支付成功
	
	/**
	 * The four order types use the codes 0 to 3 with no gaps, so any other int matches none of
	 * them.
	 */
	public static final int ORDER_TYPE_TAKEOUT = 0;
	public static final int ORDER_TYPE_SHOP = 1;
	public static final int ORDER_TYPE_TAKEOUT_BOOK = 2;
	public static final int ORDER_TYPE_SHOP_BOOK = 3;
	
	/****************重要订单的key值******************/
	public static final String KEY_NEW_ORDER_ID = "KEY_order_id";
	public static final String KEY_NEW_ORDER = "KEY_new_order";						//重要订单class
	/**
	 * Unlike its neighbours, this key has no KEY_ prefix. Its stored text is order_title.
	 */
	public static final String KEY_NEW_ORDER_TITLE = "order_title";					//重要订单标题
	public static final String KEY_NEW_ORDER_SHOP_NAME = "KEY_new_order_shopname";	//重要订单外卖商家名字
	public static final String KEY_NEW_ORDER_SHOP_LATITUDE = "KEY_new_order_shoplatitude";		//重要订单外卖商家纬度
	public static final String KEY_NEW_ORDER_SHOP_LONGITUDE = "KEY_new_order_shoplongitude";	//重要订单外卖商家经度
	public static final String KEY_NEW_ORDER_CUSTM_NAME = "KEY_new_order_custm_name";	//重要订单客户名字
	public static final String KEY_NEW_ORDER_CUSTM_ADDRESS = "KEY_new_order_custm_address";			//重要订单地址
	public static final String KEY_NEW_ORDER_CUSTM_LATITUDE = "KEY_new_order_custm_latitude";		//重要订单顾客的纬度
	public static final String KEY_NEW_ORDER_CUSTM_LONGITUDE = "KEY_new_order_custm_longitude";		//重要订单顾客的经度
	public static final String KEY_NEW_ORDER_DATE = "KEY_new_order_date";						//重要订单日期
	public static final String KEY_NEW_ORDER_NMUBER = "KEY_new_order_number"; 			//重要订单号码
	public static final String KEY_NOTIFY_TYPE = "KEY_notify_type";			//通知的类型
	
	public static final String KEY_CUSTM_DIS = "KEY_custm_dis";		//订单到顾客的距离
	public static final String KEY_SHOP_DIS = "KEY_shop_dis";		//订单到商家的距离(对外卖来说)
	public static final String KEY_ORDER_ID = "KEY_order_id";

	/**
	 * ACTION_CHANGE_MAIN_TAB and ACTION_CHANGE_ORDER_TAB are different strings, so a receiver for
	 * one does not get the other.
	 */
	public static final String ACTION_CHANGE_MAIN_TAB = "ACTION_change_main_tab";
	public static final String PAY_CALLBACK = "pay_callback_";
	
	public static final String KEY_IS_NOTIFY = "KEY_is_notify";
	public static final String SEND_FLAG = "send_flag";

	
	/**
	 * The six status codes run from 0 to 5, and each value is distinct.
	 */
	public static final int STATUS_NOT_CHECKED = 0;
	public static final int STATUS_HAVE_CHECKED = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;
	public static final int STATUS_SENT = 4;
	public static final int STATUS_COMPLETE = 5;
}
