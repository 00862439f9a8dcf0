/*
 * Drives the city picker from the home tab: city() clicks the home city label, starts CityActivity
 * from the intent home launched, and waits for its 12 rows. back() hands the finished picker's
 * result to home, so a test calls back() only after a row has been chosen. The tests check the
 * letter index and search against the server's city data, then follow the chosen city into
 * preferences and the goods tab.
 */
package com.renrorio.snly;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.snly.activity.CityActivity;
import com.renrorio.snly.activity.HomeActivity;
import com.renrorio.snly.activity.MainActivity;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's city button opens the city list (pinyin letter groups, letter index, search); the choice goes back to home. */
public class CityTest extends AppTest {

	static CityActivity city(HomeActivity home) {
		click(home, R.id.selectCity);
		CityActivity city = start(CityActivity.class, next(home));
		// The rows come from a background request, so callers must wait for them before reading
		// the list.
		waitForRows((ListView) city.findViewById(R.id.listView_city), 12);
		return city;
	}

	/** Hands the finished city screen's result to home, as the tab activity does for its child. */
	static void back(HomeActivity home, CityActivity city) {
		assertTrue(city.isFinishing());
		// The picker's result code and data are read from its shadow and replayed into home
		// together with the intent that started it.
		shadowOf(home).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}

	@Test
	public void chooseCityByLetterAndBackToHome() {
		HomeActivity home = HomeTest.home();
		TextView label = home.findViewById(R.id.selectCity);
		assertEquals("遂宁市", label.getText().toString());
		CityActivity city = city(home);
		assertEquals("当前城市-遂宁市", ((TextView) city.findViewById(R.id.page_title)).getText().toString());
		ListView list = city.findViewById(R.id.listView_city);
		assertEquals("北京市", text(list, 0, R.id.text_website_name));
		assertEquals("C", text(list, 1, R.id.text_first_char_hint));
		assertEquals("成都市", text(list, 1, R.id.text_website_name));

		View index = city.findViewById(R.id.rightCharacterListView);
		// The index shows 11 letters and H is the fifth, so 4.5/11 of the height lands in the
		// middle of its slot: for a height of 440, y is 180, inside H's band from 160 to 200.
		float y = index.getHeight() * 4.5f / 11; // B C D G [H] M N S W X Z
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Touching H scrolls the list so that the 杭州市 row, at position 4, becomes the first
		// visible one.
		waitFor(() -> list.getFirstVisiblePosition() == 4);
		assertEquals("杭州市", text(list, 4, R.id.text_website_name));

		HomeTest.clickRow(list, 1);
		back(home, city);
		assertEquals("成都市", label.getText().toString());
		// Choosing row 1 (成都市) stores its id 11 as the target city and sets the flag that makes
		// the goods tab fetch again.
		assertEquals("11", SharePerfenceUtil.getChooseTargetCity(context()).getId());
		assertTrue(SharePerfenceUtil.getUpdateGoodsData(context()));
		// 商品页按所选城市重新取数据：成都只有一件商品
		MainActivity main = (MainActivity) home.getParent();
		main.getTabHost().setCurrentTab(2);
		ListView goods = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.goods_listView);
		waitFor(() -> goods.getAdapter() != null && ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount() == 1);
	}

	@Test
	public void leavingBeforeTheListArrivesLeavesNoLetterOverlay() {
		HomeActivity home = HomeTest.home();
		click(home, R.id.selectCity);
		// 服务器慢：后台线程都忙，城市列表还没到，用户就点了返回
		CountDownLatch slow = new CountDownLatch(1);
		ActivityController<CityActivity> c;
		try {
			// Five blocking tasks are queued before the screen starts, so the city list request
			// cannot run until the latch opens, and that happens only after the screen is
			// destroyed.
			for (int i = 0; i < 5; i++) {
				ThreadPoolManager.getInstance().addTask(() -> await(slow));
			}
			c = Robolectric.buildActivity(CityActivity.class, next(home)).setup();
			click(c.get(), R.id.back_img_id);
			c.pause().stop().destroy();
		} finally {
			// The latch is released in finally so the blocked tasks end even when a step above
			// throws.
			slow.countDown();
		}
		// 后台线程都空下来时，城市列表的请求已答完、消息已发出
		finishBackgroundTasks();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWindowManagerImpl wm = Shadow.extract(c.get().getSystemService(Context.WINDOW_SERVICE));
		// A letter overlay left behind by the late reply would remain in the window manager as a
		// TextView, so any TextView found here fails the test.
		for (View v : wm.getViews()) {
			assertFalse(v instanceof TextView);
		}
	}

	@Test
	public void searchCityByName() {
		HomeActivity home = HomeTest.home();
		CityActivity city = city(home);
		EditText search = city.findViewById(R.id.edittext_main_search_id);
		HomeTest.enter(search, "纽约市");
		// A name with no match only shows a toast; a matching name hides the full list and shows
		// one search row, whose id 6 goes back to home.
		assertEquals("您搜索的城市不在", toast());
		HomeTest.enter(search, "绵阳市");
		ListView found = city.findViewById(R.id.listView_search);
		assertEquals(View.GONE, city.findViewById(R.id.showCityList).getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		HomeTest.clickRow(found, 0);
		assertEquals("6", shadowOf(city).getResultIntent().getStringExtra("cityId"));
		back(home, city);
		assertEquals("绵阳市", ((TextView) home.findViewById(R.id.selectCity)).getText().toString());
	}
}
