/*
 * Reads and writes string, boolean and int values in the private preferences file selrania. The
 * file is looked up again from the given context on every call.
 */
package com.selrania.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置，全部存在同一个文件中
 */
public class SpUtils {

	private SharedPreferences sp(Context context) {
		return context.getSharedPreferences("selrania", Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public void setString(Context context, String key, String value) {
		// commit writes synchronously and blocks until the write is done, so a setter called on
		// the main thread does disk work there.
		sp(context).edit().putString(key, value).commit();
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public int getInteger(Context context, String key, int defValue) {
		// Reading a key that was stored with a different type throws ClassCastException instead of
		// returning the default.
		return sp(context).getInt(key, defValue);
	}

	public void setInteger(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}
}
