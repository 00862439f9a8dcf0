/*
 * Follows the launcher from the splash screen to the tabs. The launch intent must name
 * LoadingActivity, which finishes itself and starts MainActivity. Each of MainActivity's five tabs
 * is opened in turn, its screen class checked, and its list waited on until it holds rows from the
 * server. Tabs 2 and 3 are then revisited to check the order of the lists.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.renrorio.snly.activity.BuyGoodsActivity;
import com.renrorio.snly.activity.HomeActivity;
import com.renrorio.snly.activity.InformationActivity;
import com.renrorio.snly.activity.LoadingActivity;
import com.renrorio.snly.activity.MainActivity;
import com.renrorio.snly.activity.MerchantActivity;
import com.renrorio.snly.activity.MoreActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher starts the splash, which checks the version and leads to the five tabs. */
public class StartTest extends AppTest {

	@Test
	public void launcherReachesTheFiveTabsWithServerData() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage("com.renrorio.snly");
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		LoadingActivity loading = start(LoadingActivity.class, launch);
		// The next intent is read only once the splash has finished, after its version check.
		waitFor(() -> loading.isFinishing());
		Intent main = next(loading);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		MainActivity activity = start(MainActivity.class, main);
		TabHost tabs = activity.getTabHost();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		Class<?>[] screens = { HomeActivity.class, InformationActivity.class, BuyGoodsActivity.class, MerchantActivity.class,
				MoreActivity.class };
		// This holds the list to wait on for each tab index. A 0 marks MoreActivity, which has no
		// list.
		int[] lists = { R.id.search_goods_listView, R.id.dynamic_listView, R.id.goods_listView, R.id.merchant_listView, 0 };
		for (int i = 0; i < 5; i++) {
			tabs.setCurrentTab(i);
			// Where TabShadows is in effect, this is the activity its startActivity handled last
			// for this tab.
			Activity tab = activity.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], tab.getClass());
			if (lists[i] != 0) {
				// Each list must reach three rows.
				waitForRows((ListView) tab.findViewById(lists[i]), 3);
			}
		}
		// 按启动页定位到的位置由近到远：商品页默认如此，商家页选"离我最近"
		tabs.setCurrentTab(2);
		Activity goods = activity.getLocalActivityManager().getCurrentActivity();
		// The ';' after the name means the whole first name must match, not just a prefix of it.
		assertTrue(names((ListView) goods.findViewById(R.id.goods_listView), R.id.goods_name_id).startsWith("KTV欢唱三小时;"));
		tabs.setCurrentTab(3);
		Activity merchants = activity.getLocalActivityManager().getCurrentActivity();
		// text_other opens a choice of orders, and item 0 of list_class is picked.
		click(merchants, R.id.text_other);
		pick(R.id.list_class, 0);
		waitFor(() -> names((ListView) merchants.findViewById(R.id.merchant_listView), R.id.merchant_name_id).startsWith("星光娱乐城;"));
	}
}
