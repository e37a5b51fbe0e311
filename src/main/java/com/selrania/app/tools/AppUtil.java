/*
 * Static helpers that check strings and screen a network reply before it is parsed.
 */
package com.selrania.app.tools;

import android.content.Context;
import android.widget.Toast;

import com.selrania.app.R;

public class AppUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Only ASCII digits count, and there must be at least one: "12" is true, while "-1", "1.5" and
	 * " 1" are false.
	 */
	public static boolean isNumeric(String str) {
		return !isEmpty(str) && str.matches("[0-9]+");
	}

	/**
	 * 检查接口返回值：为空说明请求失败，提示用户并返回false；ret由调用者自己判断
	 */
	public static boolean check(Context context, String result) {
		// NetworkUtils.request returns null on any failure, and this turns that into a toast and
		// false.
		if (isEmpty(result)) {
			Toast.makeText(context, R.string.network_dialog_message, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
