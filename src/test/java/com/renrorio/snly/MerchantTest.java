/*
 * Checks the merchants tab (tab 3), the merchant detail and the route screen against the test
 * server. The helpers wait for data to arrive: waitForNames() needs both the row count and the
 * joined names to match, detail() waits for the merchant name, and areaPop() retries until the
 * area list has loaded. The tests cover paging, pull-to-refresh, the sort and area filters, detail
 * content, calling and favourites, routes in three modes, the offline copy and retry, keys, and
 * reloading after the city is changed on home.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.renrorio.snly.activity.GoodsInfoActivity;
import com.renrorio.snly.activity.LoginActivity;
import com.renrorio.snly.activity.MainActivity;
import com.renrorio.snly.activity.MerchantInfoActivity;
import com.renrorio.snly.activity.MerchantNavigaionActivity;
import com.renrorio.snly.db.MerchantSqliteHelper;
import com.renrorio.snly.view.ClassPopWindow;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchants tab, merchant detail and the route to a merchant. */
public class MerchantTest extends AppTest {
	/**
	 * The ten merchants of the default city's first page, in the server's default order.
	 */
	static final String FIRST_PAGE = "遂宁老火锅;安居小吃城;射洪沱牌酒坊;蓬溪丽人坊;大英爱车洗车行;星光娱乐城;明月茶馆;安居果园;滨江书店;沱牌农家乐;";

	static Activity tab() {
		return tab(3);
	}

	static ListView list(Activity tab) {
		return (ListView) tab.findViewById(R.id.merchant_listView);
	}

	static void waitForNames(ListView list, String names) {
		// The list holds two rows besides the names, the last being the load-more footer. split
		// drops the trailing empty string, so FIRST_PAGE gives 10 names and 12 rows.
		int rows = names.split(";").length + 2;
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && names.equals(names(list, R.id.merchant_name_id)));
	}

	static MerchantInfoActivity detail(Intent in) {
		MerchantInfoActivity info = start(MerchantInfoActivity.class, in);
		// The detail can be used only once its name has arrived from the server.
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.merchant_name).length() > 0);
		return info;
	}

	/** Opens the area pop-up once the area list has come. */
	static void areaPop(Activity tab) {
		// performClick() returns true once the area button has a listener, and && then checks that
		// the pop-up shown is the area list; waitFor repeats both until they hold.
		waitFor(() -> tab.findViewById(R.id.text_area).performClick() && pop() instanceof ClassPopWindow);
	}

	@Test
	public void merchantsTabSortsFiltersRefreshesAndLoadsMore() {
		Activity tab = tab();
		ListView l = list(tab);
		waitForNames(l, FIRST_PAGE);
		// The last adapter row is the footer: one click adds the eleventh merchant, and a second
		// click finds none left.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitForNames(l, FIRST_PAGE + "柔刚面馆;");
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> "没有更多商品了".equals(toast()));

		// 下拉刷新重新取第一页
		touch(l, MotionEvent.ACTION_DOWN, 0);
		touch(l, MotionEvent.ACTION_MOVE, 300);
		touch(l, MotionEvent.ACTION_UP, 300);
		waitForNames(l, FIRST_PAGE);

		// 排序"最新入驻"：仍只是遂宁的商家
		click(tab, R.id.text_other);
		pick(R.id.list_class, 2);
		// Sort row 2 orders the merchants newest first, which puts 柔刚面馆 at the top.
		waitForNames(l, "柔刚面馆;沱牌农家乐;滨江书店;安居果园;明月茶馆;星光娱乐城;大英爱车洗车行;蓬溪丽人坊;射洪沱牌酒坊;安居小吃城;");
		assertEquals("最新入驻", text(tab.getWindow().getDecorView(), R.id.text_other));

		// 区域"安居区"
		areaPop(tab);
		pick(R.id.list_class, 2);
		waitForNames(l, "柔刚面馆;安居果园;安居小吃城;");
		assertEquals("安居区", text(tab.getWindow().getDecorView(), R.id.text_area));

		// Position 0 is the header, so position 3 is 安居小吃城, whose id is 2.
		l.performItemClick(null, 3, 3);
		assertEquals("2", next(tab).getStringExtra("merchant_id"));
	}

	@Test
	public void merchantDetailShowsGoodsCommentsCallsAndFavouritesAfterLogin() {
		Activity tab = tab();
		ListView l = list(tab);
		waitForNames(l, FIRST_PAGE);
		// Position 1 is the first merchant, 遂宁老火锅.
		l.performItemClick(null, 1, 1);
		Intent in = next(tab);
		MerchantInfoActivity info = detail(in);
		View v = info.getWindow().getDecorView();
		assertEquals("遂宁老火锅", text(v, R.id.merchant_name));
		assertEquals("遂宁市船山区明月路88号", text(v, R.id.merchant_address));
		ListView comments = info.findViewById(R.id.goods_comment_listView);
		assertEquals("老店味道没变", text(comments.getAdapter().getView(0, null, comments), R.id.textView_comment_content));
		ListView goods = info.findViewById(R.id.goods_listView);
		waitForRows(goods, 2);
		assertEquals("麻辣毛肚四人餐", text(goods.getAdapter().getView(1, null, goods), R.id.goods_name_id));
		ViewPager pictures = info.findViewById(R.id.merchant_viewpager);
		waitFor(() -> pictures.getAdapter() != null);
		assertEquals(3, pictures.getAdapter().getCount());

		goods.performItemClick(null, 1, 1);
		Intent g = next(info);
		assertEquals(GoodsInfoActivity.class.getName(), g.getComponent().getClassName());
		assertEquals("2", g.getStringExtra("goods_id"));

		click(info, R.id.merchant_tel_icon);
		Intent call = next(info);
		// The phone icon opens the dialer with the merchant's number rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0825-2220001", call.getDataString());

		// 未登录先去登录
		click(info, R.id.search_img_id);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未登录，现在去登录吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());

		login();
		click(info, R.id.search_img_id);
		waitFor(() -> "收藏成功".equals(toast()));
		// 再打开时服务器记得已收藏，点一下即取消
		MerchantInfoActivity again = detail(in);
		click(again, R.id.search_img_id);
		waitFor(() -> "取消收藏成功".equals(toast()));
	}

	@Test
	public void routeToTheMerchantByCarBusAndOnFoot() {
		MerchantInfoActivity info = detail(new Intent(context(), MerchantInfoActivity.class).putExtra("merchant_id", "1"));
		click(info, R.id.merchant_location);
		Intent in = next(info);
		assertEquals(MerchantNavigaionActivity.class.getName(), in.getComponent().getClassName());
		// The location button hands the merchant's longitude and latitude to the route screen as
		// one comma-separated string.
		assertEquals("105.5929,30.5328", in.getStringExtra("long_lat"));
		MerchantNavigaionActivity nav = start(MerchantNavigaionActivity.class, in);
		click(nav, R.id.map_driving);
		// Before the start screen has located the user, a route request only shows a toast.
		assertEquals("未能获取您的当前位置", toast());

		// 启动页已定位到本人位置
		splash();
		MerchantNavigaionActivity located = start(MerchantNavigaionActivity.class, in);
		// The toast count taken here must not change, because none of the three modes may show a
		// toast once the position is known. Each click must also switch that mode's icon to its
		// selected drawable.
		int toasts = ShadowToast.shownToastCount();
		int[][] modes = { { R.id.map_driving, R.id.map_driving_img, R.drawable.map_driving1 },
				{ R.id.map_bus, R.id.map_bus_img, R.drawable.map_bus1 }, { R.id.map_walk, R.id.map_walk_img, R.drawable.map_walk1 } };
		for (int[] m : modes) {
			click(located, m[0]);
			assertEquals(m[2], shadowOf(((ImageView) located.findViewById(m[1])).getDrawable()).getCreatedFromResId());
		}
		assertEquals(toasts, ShadowToast.shownToastCount());
		// 换方式时先清掉上一条路线：图上只剩最后一条的起点和终点
		List<?> overlays = ReflectionHelpers.getField(((MapView) located.findViewById(R.id.bmapView_id)).getMap(), "mOverlays");
		assertEquals(2, overlays.size());
	}

	@Test
	public void detailOpenedOfflineLoadsPicturesAndGoodsOnRetry() {
		NetworkInfo online = offline();
		MerchantInfoActivity info = start(MerchantInfoActivity.class, new Intent(context(), MerchantInfoActivity.class).putExtra("merchant_id", "1"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.show_noNetwork).getVisibility());
		online(online);
		// A retry after the network returns must load the name, the two goods rows and the three
		// pictures that the offline start skipped.
		click(info, R.id.update_data);
		waitFor(() -> "遂宁老火锅".equals(text(info, R.id.merchant_name)));
		ListView goods = info.findViewById(R.id.goods_listView);
		waitForRows(goods, 2);
		ViewPager pictures = info.findViewById(R.id.merchant_viewpager);
		waitFor(() -> pictures.getAdapter() != null);
		assertEquals(3, pictures.getAdapter().getCount());
	}

	@Test
	public void keysOtherThanBackAreLeftToTheSystem() {
		Activity tab = tab();
		// Only back is consumed and shows a toast; the volume key is left to the system.
		assertFalse(tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", toast());
	}

	@Test
	public void offlineShowsTheCopyKeptOnline() {
		waitForNames(list(tab()), FIRST_PAGE);
		waitFor(() -> new MerchantSqliteHelper(context()).getMerchantList().size() == 10);
		offline();
		Activity tab = tab();
		assertEquals(View.GONE, tab.findViewById(R.id.show_noNetwork).getVisibility());
		assertEquals(FIRST_PAGE, names(list(tab), R.id.merchant_name_id));
		click(tab, R.id.text_other);
		pick(R.id.list_class, 1);
		// Idling the looper lets the sort pick's network check run before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络不可用，请检查网络设置", toast());
	}

	@Test
	public void offlineWithoutACopyAsksToRetry() {
		offline();
		Activity tab = tab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.show_noNetwork).getVisibility());
		click(tab, R.id.update_data);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.show_noNetwork).getVisibility());
		click(tab, R.id.text_area);
		// With no copy, the area button shows a toast saying there is no area data.
		assertEquals("暂无区域数据", toast());
	}

	@Test
	public void cityChosenOnHomeRefreshesTheMerchantsAndAreas() {
		MainActivity main = start(MainActivity.class);
		main.getTabHost().setCurrentTab(3);
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		waitForNames(list(tab), FIRST_PAGE);
		main.getTabHost().setCurrentTab(0);
		Intent city = new Intent().putExtra(context().getString(R.string.city_name), "成都市").putExtra("cityId", "11");
		// Delivers a city result to the home tab as the picker would, choosing 成都市 with id 11
		// under request code 1.
		shadowOf(main.getLocalActivityManager().getCurrentActivity()).callOnActivityResult(1, Activity.RESULT_OK, city);
		main.getTabHost().setCurrentTab(2);
		// Switching tabs, then pausing and resuming the merchants tab, makes it pick up the new
		// city; it then lists the one 成都市 merchant.
		main.getTabHost().setCurrentTab(3);
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		ins.callActivityOnPause(tab);
		ins.callActivityOnResume(tab);
		waitForNames(list(tab), "锦江好帮手家政;");
		areaPop(tab);
		ListView areas = (ListView) pop().getContentView().findViewById(R.id.list_class);
		// The area pop-up now holds 4 rows for the new city.
		assertEquals(4, areas.getAdapter().getCount());
	}
}
