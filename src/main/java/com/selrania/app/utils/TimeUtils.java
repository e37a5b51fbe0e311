/*
 * Cuts server timestamps down to minute precision for display.
 */
package com.selrania.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 把服务器的下单时间(yyyy-MM-dd HH:mm:ss)显示到分钟；无法解析时原样返回
	 */
	public static String formatTime(String time) {
		try {
			// Seconds are dropped, not rounded. parse ignores text after the seconds, and input
			// without seconds fails to parse and is returned unchanged.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
