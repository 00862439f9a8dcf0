/*
 * Formats times for display in the device's default time zone: pareData reads whole seconds from a
 * string, and on any failure, null included, returns the input as it was.
 */
package com.renrorio.snly.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	// 服务器的时间是unix秒数的字符串(如"1418205600")，显示为日期；不是数字时原样显示
	public static String pareData(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time.trim()) * 1000));
		} catch (Exception e) {
			return time;
		}
	}

	// 毫秒时间显示为日期和时分秒
	public static String pareHMSData(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
