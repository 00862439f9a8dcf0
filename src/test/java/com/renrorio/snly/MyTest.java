/*
 * Robolectric tests for my centre and the favourites list. myCentre() logs in, starts the main
 * activity, takes the child activity of its current tab, clicks the person button and returns the
 * intent that click started; the tests then start MyActivity with it. collect() seeds favourites
 * on the server for user id 1, and favourites() opens the list from my centre. assertStarts() and
 * open() check the class and one string extra of the next intent after a click. The tests cover
 * logging out, favourites per type, a removal on the server seen after resume, and the offline
 * screens.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renrorio.snly.activity.CollectListActivity;
import com.renrorio.snly.activity.GoodsInfoActivity;
import com.renrorio.snly.activity.InformationInfoActivity;
import com.renrorio.snly.activity.LoginActivity;
import com.renrorio.snly.activity.MainActivity;
import com.renrorio.snly.activity.MerchantInfoActivity;
import com.renrorio.snly.activity.MyActivity;
import com.renrorio.snly.activity.MyAddressActivity;
import com.renrorio.snly.activity.MyOrderActivity;
import com.renrorio.snly.activity.MyShopCarActivity;
import com.renrorio.snly.utils.SharePerfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** My centre with the user's state, logout and its links; favourites by type. */
public class MyTest extends AppTest {

	/** Home's (tab 1) person button after login. */
	static Intent myCentre() {
		login();
		// MainActivity hosts its tabs as child activities, and the current one is the home tab
		// that owns the person button.
		Activity home = start(MainActivity.class).getLocalActivityManager().getCurrentActivity();
		click(home, R.id.text_information);
		return next(home);
	}

	static void assertStarts(Activity a, int id, Class<?> cls, String extra, String value) {
		click(a, id);
		Intent it = next(a);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// A null value asserts that the extra is absent, as for the shopping cart and login
		// intents.
		assertEquals(value, it.getStringExtra(extra));
	}

	@Test
	public void myCentreShowsUserLinksAndLogsOut() {
		Intent it = myCentre();
		assertEquals(MyActivity.class.getName(), it.getComponent().getClassName());
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class, it).setup();
		MyActivity my = c.get();
		assertEquals("测试用户", text(my, R.id.user_name));
		assertEquals("退出登录", text(my, R.id.user_state));
		assertStarts(my, R.id.layout_goods_collect, CollectListActivity.class, "type", "2");
		assertStarts(my, R.id.layout_my_shopcar, MyShopCarActivity.class, "type", null);
		assertStarts(my, R.id.layout_my_address, MyAddressActivity.class, "type", "1");
		// The three order entries open the same MyOrderActivity and differ only in the type extra,
		// 1, 2 or 3.
		assertStarts(my, R.id.layout_nopay_order, MyOrderActivity.class, "type", "1");
		assertStarts(my, R.id.layout_nouse_order, MyOrderActivity.class, "type", "2");
		assertStarts(my, R.id.layout_use_order, MyOrderActivity.class, "type", "3");

		// The state label also logs out: clicking it opens LoginActivity and empties the stored
		// user id.
		assertStarts(my, R.id.user_state, LoginActivity.class, "type", null);
		assertEquals("", SharePerfenceUtil.getUserInfo(context()).getId());
		// Pausing and resuming makes the centre redraw from the now empty stored user, giving the
		// logged-out name and the login label.
		c.pause().resume();
		assertEquals("您还未登录", text(my, R.id.user_name));
		assertEquals("登录", text(my, R.id.user_state));
	}

	/** Favourites the seed user as the detail screens post them; type 1 merchant, 2 goods, 3 news. */
	static void collect(String type, String... ids) {
		for (String id : ids) {
			// Each id is a separate request, so collect("2", "1", "3") favourites goods 1 and then
			// goods 3.
			post(R.string.collect_url, "uid", "1", "type", type, "type_id", id);
		}
	}

	static ActivityController<CollectListActivity> favourites() {
		Activity my = start(MyActivity.class, myCentre());
		click(my, R.id.layout_goods_collect);
		// Returns the controller rather than the activity so callers can drive pause and resume
		// later.
		return Robolectric.buildActivity(CollectListActivity.class, next(my)).setup();
	}

	static void open(CollectListActivity a, ListView list, int pos, Class<?> cls, String extra, String id) {
		list.performItemClick(null, pos, 0);
		Intent it = next(a);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		assertEquals(id, it.getStringExtra(extra));
	}

	@Test
	public void favouritesByTypeOpenTheirDetail() {
		collect("2", "1", "3");
		collect("1", "2", "5");
		collect("3", "1", "4");
		CollectListActivity a = favourites().get();
		ListView list = a.findViewById(R.id.listView_collect);
		// Goods is the list's starting type, so only the two goods favourites appear until a type
		// button is clicked.
		waitForRows(list, 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("安居凉粉", text(list, 0, R.id.goods_name_id));
		assertEquals("鸳鸯火锅双人套餐", text(list, 1, R.id.goods_name_id));
		// Rows appear newest favourite first, so goods 3 is row 0 and row 1 opens goods 1.
		// Merchant 2 and news 4 below follow the same order.
		open(a, list, 1, GoodsInfoActivity.class, "goods_id", "1");

		click(a, R.id.collect_merchant);
		assertEquals("安居小吃城", text(list, 1, R.id.merchant_name_id));
		open(a, list, 1, MerchantInfoActivity.class, "merchant_id", "2");

		click(a, R.id.collect_info);
		assertEquals("星光影城会员日", text(list, 0, R.id.information_name));
		open(a, list, 0, InformationInfoActivity.class, "information_id", "4");
	}

	@Test
	public void favouriteRemovedOnServerIsGoneOnReturn() {
		collect("2", "1", "3");
		ActivityController<CollectListActivity> c = favourites();
		ListView list = c.get().findViewById(R.id.listView_collect);
		waitForRows(list, 2);
		// Deletes goods 3 on the server while the list stays open.
		post(R.string.delete_collect_url, "uid", "1", "type", "2", "id", "3");
		// The list reloads on resume, so the deletion shows only after pause and resume.
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("鸳鸯火锅双人套餐", text(list, 0, R.id.goods_name_id));
		post(R.string.delete_collect_url, "uid", "1", "type", "2", "id", "1");
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// With no favourites left, the empty-state view is shown.
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.show_noData).getVisibility());
	}

	@Test
	public void favouritesOffline() {
		// The intent is captured while online, because myCentre() must log in and navigate before
		// the network drops.
		Intent it = myCentre();
		offline();
		Activity my = start(MyActivity.class, it);
		assertEquals("网络不可用，请检查网络设置", toast());
		click(my, R.id.layout_goods_collect);
		CollectListActivity a = start(CollectListActivity.class, next(my));
		// Offline, the favourites list gives the network-error toast, shows the no-network view
		// and hides the type menu.
		assertEquals("网络异常", toast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_noNetwork).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_menu).getVisibility());
	}
}
