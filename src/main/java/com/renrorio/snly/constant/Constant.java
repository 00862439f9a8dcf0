/*
 * Process-wide static values that screens read and overwrite directly: folders and files under the
 * app's folder on external storage, share text, two order lists, two flags and the state a
 * home-page category tap hands to the goods page.
 */
package com.renrorio.snly.constant;

import android.os.Environment;

import com.renrorio.snly.beans.Order;

import java.util.ArrayList;
import java.util.List;

public class Constant {

	/** sd卡上的应用目录 */
	private static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/snly/";
	/** 图片缓存目录 */
	public static String IMG_CACHE_PATH = SD_PATH + "cache/";
	/** 分享用的截图 */
	public static String PRINTSCREEN_PATH = SD_PATH + "PrintScreen.png";
	/** 分享链接（应用下载地址），由分享接口更新 */
	public static String DOWN_APK_PATH = "";
	/** 分享内容，由分享接口更新 */
	public static String SHOW_CONTENT = "发现好东西，一起来分享！";

	/** 要提交的订单（购物车或立即购买） */
	public static List<Order> cacheOrderlist = new ArrayList<Order>();
	public static List<Order> cacheShopcarlist = new ArrayList<Order>();

	/** 数据库读写锁 */
	public static boolean dbadlocked = false;
	public static boolean dbgoodslocked = false;

	/** 首页点分类跳到商品页 */
	public static boolean fromhome = false;
	public static int tableindex = 0;
	public static int categoryindex = 0;
	public static int chooseindex = -1;
	public static String id = "";
	public static String name = "";
}
