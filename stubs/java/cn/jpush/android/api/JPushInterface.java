/*
 * Stand-in for the JPush SDK's JPushInterface (the push SDK is not served by any registry here).
 * It plays the device's push service: it keeps the device's tags and whether push is stopped in
 * the preferences file "jpush", and answers setTags through the callback on the main thread.
 * A push reaches the app as the broadcast ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE, which the
 * manifest routes to NewOrderReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static SharedPreferences state(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void resumePush(Context context) {
		state(context).edit().putBoolean("stopped", false).commit();
	}

	/**
	 * Here stopPush only stores a "stopped" flag in the "jpush" preferences, while the real SDK
	 * stops its push service.
	 */
	public static void stopPush(Context context) {
		state(context).edit().putBoolean("stopped", true).commit();
	}

	/**
	 * setTags here only saves the tags locally and always calls back with code 0 and a null alias,
	 * with no push-server round trip as in the real SDK.
	 */
	public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
		state(context).edit().putStringSet("tags", new HashSet<String>(tags)).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, null, tags);
			}
		});
	}
}
