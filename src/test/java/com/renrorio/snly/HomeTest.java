/*
 * Checks the home tab against the test server: its goods list, class grid, picture pager and
 * platform ad pop-up, the cart, person and search buttons, the local copy used offline, and the
 * hours a closed ad stays hidden. home() opens tab 0, and clickRow() and enter() drive any list or
 * search field; the city tests reuse them. Data arrives in the background, so each check first
 * waits for the adapter or rows it reads.
 */
package com.renrorio.snly;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renrorio.snly.activity.GoodsInfoActivity;
import com.renrorio.snly.activity.HomeActivity;
import com.renrorio.snly.activity.InformationInfoActivity;
import com.renrorio.snly.activity.LoginActivity;
import com.renrorio.snly.activity.MainActivity;
import com.renrorio.snly.activity.MyActivity;
import com.renrorio.snly.activity.MyShopCarActivity;
import com.renrorio.snly.activity.SearchActivity;
import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.db.HomeSqliteHelper;
import com.renrorio.snly.utils.SharePerfenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab with goods list, class grid, picture ads, platform ad pop-up, buttons, search, offline copy. */
public class HomeTest extends AppTest {

	@Before
	public void freshProcess() {
		Constant.dbadlocked = false; // 新启动的应用进程（LoadingActivity 同样清零）
	}

	static HomeActivity home() {
		Constant.tableindex = 0;
		return (HomeActivity) tab(0);
	}

	static Intent clickRow(AdapterView<?> list, int row) {
		// The row view comes from the adapter so the click listener gets a real view, and row
		// serves as both position and id. The returned intent is the one the list's activity
		// started, so the list's context must be that activity.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return next((android.app.Activity) list.getContext());
	}

	@Test
	public void homeShowsGoodsClassesAdsAndPlatformAd() {
		HomeActivity home = home();
		ListView list = home.findViewById(R.id.search_goods_listView);
		waitForRows(list, 3);
		AdapterView<?> grid = home.findViewById(R.id.gridview_class);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("美食", text(grid, 0, R.id.class_name));
		assertEquals("全部", text(grid, 5, R.id.class_name));
		ViewPager pager = home.findViewById(R.id.home_goods_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		View popup = home.findViewById(R.id.home_showad_rlayid);
		// The ad pop-up appears only after its request returns, and the close button hides it at
		// once.
		waitFor(() -> popup.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_showad_ivid).getVisibility());
		click(home, R.id.home_closead_ivid);
		assertEquals(View.GONE, popup.getVisibility());

		Intent info = clickRow(list, 1);
		assertEquals(GoodsInfoActivity.class.getName(), info.getComponent().getClassName());
		// Row 1's goods id travels in the goods_id extra.
		assertEquals(((GoodsListBean) list.getAdapter().getItem(1)).getId(), info.getStringExtra("goods_id"));
	}

	static void enter(EditText edit, String text) {
		edit.setText(text);
		// Only an up event for Enter is sent. The field submits on it: an empty keyword must show
		// a toast, and a real one must open search and clear the field.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void cartPersonAndSearchButtons() {
		HomeActivity home = home();
		click(home, R.id.shopcar_ivid);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您还未登录，现在去登录吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
		// After login the same cart button opens the cart instead of the dialog.
		login();
		click(home, R.id.shopcar_ivid);
		assertEquals(MyShopCarActivity.class.getName(), next(home).getComponent().getClassName());
		click(home, R.id.text_information);
		assertEquals(MyActivity.class.getName(), next(home).getComponent().getClassName());

		EditText keyword = home.findViewById(R.id.merchant_search_id2);
		enter(keyword, "");
		assertEquals("搜索内容不能为空", toast());
		enter(keyword, "火锅");
		Intent search = next(home);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("火锅", search.getStringExtra("name"));
		assertEquals("", keyword.getText().toString());
	}

	@Test
	public void offlineHomeShowsTheCopyOfTheLastOnlineVisit() {
		HomeActivity online = home();
		ListView list = online.findViewById(R.id.search_goods_listView);
		waitForRows(list, 3);
		String first = text(list, 0, R.id.goods_name_id);
		int rows = list.getAdapter().getCount();
		HomeSqliteHelper db = new HomeSqliteHelper(context());
		// The test waits until the copy holds as many goods as the list showed, plus the 3 ads,
		// before going offline.
		waitFor(() -> db.getGoods().size() == rows && db.getAd().size() == 3);
		db.close();

		offline();
		HomeActivity home = home();
		ListView cached = home.findViewById(R.id.search_goods_listView);
		assertEquals(rows, cached.getAdapter().getCount());
		assertEquals(first, text(cached, 0, R.id.goods_name_id));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.home_goods_viewpager)).getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.show_noNetwork).getVisibility());
		click(home, R.id.selectCity);
		// Offline, the city button shows the network toast instead of opening the picker.
		assertEquals(context().getString(R.string.net_work_not_use), toast());
	}

	@Test
	public void offlineWithoutCopyShowsNoNetwork() {
		offline();
		HomeActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.show_noNetwork).getVisibility());
		click(home, R.id.update_data);
		assertEquals(View.VISIBLE, home.findViewById(R.id.show_noNetwork).getVisibility());
		// With no copy, retry keeps the no-network view and never sets an adapter.
		assertEquals(null, ((ListView) home.findViewById(R.id.search_goods_listView)).getAdapter());
	}

	@Test
	public void offlineUpdateWithCopyClosesItsProgress() {
		NetworkInfo net = offline();
		HomeActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.show_noNetwork).getVisibility());
		// 有网时另一首页存下离线副本，再断网点"点击刷新"：显示副本，进度框关掉
		online(net);
		// A second home, opened while online, writes the copy; the first screen, still showing no
		// network, then retries offline.
		waitForRows((ListView) home().findViewById(R.id.search_goods_listView), 3);
		HomeSqliteHelper db = new HomeSqliteHelper(context());
		waitFor(() -> db.getGoods().size() > 0 && db.getAd().size() == 3);
		db.close();
		offline();
		click(home, R.id.update_data);
		assertEquals(View.GONE, home.findViewById(R.id.show_noNetwork).getVisibility());
		assertEquals(3, ((ViewPager) home.findViewById(R.id.home_goods_viewpager)).getAdapter().getCount());
		// The progress dialog field must be cleared once the copy is shown.
		assertEquals(null, home.dialog);
	}

	@Test
	public void adsAndClassesOpenTheirScreens() {
		HomeActivity home = home();
		ViewPager pager = home.findViewById(R.id.home_goods_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		Intent in = click(home, pager, 0);
		assertEquals(GoodsInfoActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("goods_id"));
		in = click(home, pager, 1);
		assertEquals(InformationInfoActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("information_id"));
		click(home, R.id.img_ad1);
		assertEquals("5", next(home).getStringExtra("goods_id"));
		click(home, R.id.img_ad2);
		assertEquals("3", next(home).getStringExtra("information_id"));

		AdapterView<?> grid = home.findViewById(R.id.gridview_class);
		waitFor(() -> grid.getAdapter() != null);
		in = clickRow(grid, 1);
		assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, in);
		// A grid click opens the main screen on the goods tab (index 2) and stores class id 2 in
		// Constant.id.
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals("2", Constant.id);
		// Static flags are shared by every screen, so fromhome is set back to false here.
		Constant.fromhome = false;
	}

	static Intent click(HomeActivity home, ViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, so page n starts at n times the pager width: with a width of
			// 480, page 1's view has left 480. Only that page's view is clicked.
			if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
				assertTrue(pager.getChildAt(i).performClick());
			}
		}
		return next(home);
	}

	@Test
	public void closedPlatformAdStaysAwayForItsHours() {
		HomeActivity home = home();
		View popup = home.findViewById(R.id.home_showad_rlayid);
		waitFor(() -> popup.getVisibility() == View.VISIBLE);
		click(home, R.id.home_closead_ivid);
		// Closing the ad clears the should-show flag kept in preferences.
		assertTrue(!SharePerfenceUtil.getShouldAdShow(context()));
		HomeActivity again = home();
		waitForRows((ListView) again.findViewById(R.id.search_goods_listView), 3);
		waitFor(() -> ((AdapterView<?>) again.findViewById(R.id.gridview_class)).getAdapter() != null);
		waitFor(() -> ((ViewPager) again.findViewById(R.id.home_goods_viewpager)).getAdapter() != null);
		// All three loads are awaited first, so the GONE state is not simply read before the
		// screen has finished loading.
		assertEquals(View.GONE, again.findViewById(R.id.home_showad_rlayid).getVisibility());
	}
}
