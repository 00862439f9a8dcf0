/*
 * One shared instance reads this app's versionName from the package manager, giving an empty
 * string if the lookup throws.
 */
package com.renrorio.snly.utils;

import android.content.Context;

public class SysUtils {

	private static final SysUtils instance = new SysUtils();

	public static SysUtils getInstance() {
		return instance;
	}

	// 当前软件版本号(versionName)
	public String getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
