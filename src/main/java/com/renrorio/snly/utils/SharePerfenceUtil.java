/*
 * Wraps two SharedPreferences files, opened fresh on each call. Every setter writes at once with
 * commit, so the value is on disk when it returns, and every getter supplies a default, so apart
 * from getChooseTargetCity no getter returns null.
 */
package com.renrorio.snly.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrorio.snly.beans.City;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.LoginInfo;

/**
 * 本地保存的设置。"snly"：用户、推送、版本、广告、定位、刷新时间，退出后保留；
 * "snly_run"：所选城市和数据更新标记，退出系统时清除。
 */
public class SharePerfenceUtil {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("snly", Context.MODE_PRIVATE);
	}

	private static SharedPreferences run(Context context) {
		return context.getSharedPreferences("snly_run", Context.MODE_PRIVATE);
	}

	// 登录用户，null为注销
	public static void setUserInfo(Context context, LoginInfo info) {
		SharedPreferences.Editor e = sp(context).edit();
		if (info == null) {
			e.remove("user_id").remove("user_name").remove("user_tel").remove("user_img");
		} else {
			// putString with a null value removes that key, so a missing field in info later reads
			// back as an empty string.
			e.putString("user_id", info.getId()).putString("user_name", info.getName())
					.putString("user_tel", info.getTel()).putString("user_img", info.getImg());
		}
		e.commit();
	}

	public static LoginInfo getUserInfo(Context context) {
		SharedPreferences p = sp(context);
		// Never null: when nobody is logged in every field is the empty string, so a logged-out
		// state shows as an empty id.
		LoginInfo info = new LoginInfo();
		info.setId(p.getString("user_id", ""));
		info.setName(p.getString("user_name", ""));
		info.setTel(p.getString("user_tel", ""));
		info.setImg(p.getString("user_img", ""));
		return info;
	}

	// 当前定位，启动页定位后保存
	public static void setLocationInfo(Context context, String name, Double lat, Double lon) {
		// String.valueOf turns a null lat or lon into the text "null", which getLocationInfo hands
		// back unchanged.
		sp(context).edit().putString("location_name", name).putString("location_lat", String.valueOf(lat))
				.putString("location_lon", String.valueOf(lon)).commit();
	}

	public static City getLocationInfo(Context context) {
		SharedPreferences p = sp(context);
		City city = new City();
		city.setName(p.getString("location_name", ""));
		city.setLat(p.getString("location_lat", ""));
		city.setLon(p.getString("location_lon", ""));
		return city;
	}

	// 选择的城市，未选时为null
	public static void setChooseTargetCity(Context context, ClassBeans city) {
		// city must be non-null, since its getters are called here.
		run(context).edit().putString("city_id", city.getId()).putString("city_name", city.getName()).commit();
	}

	public static ClassBeans getChooseTargetCity(Context context) {
		SharedPreferences p = run(context);
		// Whether city_name is present decides the result; city_id can still be null if it was
		// stored as null and so removed.
		if (!p.contains("city_name")) {
			return null;
		}
		ClassBeans city = new ClassBeans();
		city.setId(p.getString("city_id", null));
		city.setName(p.getString("city_name", null));
		return city;
	}

	// 换城市后商品、商家数据需重新获取
	public static void setUpdateGoodsData(Context context) {
		run(context).edit().putBoolean("update_goods", true).commit();
	}

	public static boolean getUpdateGoodsData(Context context) {
		// false until setUpdateGoodsData runs, and again after clearUpdateGoodsData or clear.
		return run(context).getBoolean("update_goods", false);
	}

	public static void clearUpdateGoodsData(Context context) {
		run(context).edit().remove("update_goods").commit();
	}

	public static void setUpdateMerchantData(Context context) {
		run(context).edit().putBoolean("update_merchant", true).commit();
	}

	public static boolean getUpdateMerchantData(Context context) {
		return run(context).getBoolean("update_merchant", false);
	}

	public static void clearUpdateMerchantData(Context context) {
		run(context).edit().remove("update_merchant").commit();
	}

	// 列表上次刷新时间(毫秒)，type: 1商家 2商品 3资讯；没有时为现在
	public static void setUpdateTime(Context context, long time, String type) {
		// The key is update_time followed by type, e.g. type "2" uses update_time2; any other
		// string simply makes a new key.
		sp(context).edit().putLong("update_time" + type, time).commit();
	}

	public static long getUpdateTime(Context context, String type) {
		return sp(context).getLong("update_time" + type, System.currentTimeMillis());
	}

	// 已是最新版本时记下检查时间
	public static void saveState(Context context, boolean state) {
		// false writes nothing, so version_time keeps the last time the app was found up to date;
		// it reads 0 until then.
		if (state) {
			sp(context).edit().putLong("version_time", System.currentTimeMillis()).commit();
		}
	}

	public static long getVersionTime(Context context) {
		return sp(context).getLong("version_time", 0);
	}

	// 关闭弹出广告后hour小时内不再弹出
	public static void saveAdTime(Context context, int hour) {
		// Stores the time the ad may show again, not the close time; 3600000L makes the product a
		// long, e.g. 24 hours is 86,400,000 ms later, and hour 0 allows it at once.
		sp(context).edit().putLong("ad_time", System.currentTimeMillis() + hour * 3600000L).commit();
	}

	public static boolean getShouldAdShow(Context context) {
		// With no ad_time saved the default 0 is already past, so the ad shows.
		return System.currentTimeMillis() >= sp(context).getLong("ad_time", 0);
	}

	public static void savePushState(Context context, boolean state) {
		sp(context).edit().putBoolean("push", state).commit();
	}

	public static boolean getPushState(Context context) {
		// Push counts as on until savePushState(false) is called.
		return sp(context).getBoolean("push", true);
	}

	// 退出系统时清除本次运行的设置
	public static void clear(Context context) {
		// Removes the chosen city and both update flags, so getChooseTargetCity returns null
		// afterwards; keys in "snly" are untouched.
		run(context).edit().clear().commit();
	}
}
