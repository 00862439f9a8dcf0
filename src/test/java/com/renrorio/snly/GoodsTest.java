/*
 * Checks the goods tab (tab 2): its list filtered by the class, sub-class, area and sort pop-ups,
 * paging through the footer, the local copy written while online and shown offline, key handling,
 * and the adapter text for a goods with no intro. Other tests reuse goodsList() and
 * waitForNames(). waitForNames() compares the row names joined with ';' and waits, because every
 * filter change reloads the list in the background.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.snly.adapter.GoodsListAdapter;
import com.renrorio.snly.db.GoodsSqliteHelper;
import com.renrorio.snly.utils.Utils;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods tab, its class, area and sort pop-ups, paging and the offline copy. */
public class GoodsTest extends AppTest {

	static ListView goodsList(Activity tab) {
		return (ListView) tab.findViewById(R.id.goods_listView);
	}

	static void waitForNames(ListView list, String names) {
		waitFor(() -> list.getAdapter() != null && names.equals(names(list, R.id.goods_name_id)));
	}

	@Test
	public void popupsFilterAndSortTheGoods() {
		Activity goods = tab(2);
		ListView list = goodsList(goods);
		waitForRows(list, 12);
		// 区域列表到了、未选区域时仍按所在城市筛选：成都商家的家庭保洁不在其中
		waitFor(() -> new GoodsSqliteHelper(context()).getArea().size() == 6);
		click(goods, R.id.layout_class);
		// pick(list, n) chooses row n of the named list in the open pop-up: class row 4 with
		// sub-class row 0 leaves a single goods.
		pick(R.id.list_id, 4);
		pick(R.id.item_list_id, 0);
		waitForNames(list, "精致洗车;");

		click(goods, R.id.layout_class);
		pick(R.id.list_id, 1);
		pick(R.id.item_list_id, 1);
		waitForNames(list, "鸳鸯火锅双人套餐;麻辣毛肚四人餐;");
		assertEquals("火锅", ((TextView) goods.findViewById(R.id.text_class)).getText().toString());

		click(goods, R.id.layout_class);
		pick(R.id.list_id, 1);
		// Sub-class row 0 selects the whole class, so the two hotpot goods and the two snacks come
		// back; area row 2 then keeps the two in 安居区.
		pick(R.id.item_list_id, 0);
		waitForNames(list, "鸳鸯火锅双人套餐;麻辣毛肚四人餐;安居凉粉;遂宁羊肉粉;");
		click(goods, R.id.layout_area);
		pick(R.id.list_class, 2);
		waitForNames(list, "安居凉粉;遂宁羊肉粉;");
		assertEquals("安居区", ((TextView) goods.findViewById(R.id.text_area)).getText().toString());

		click(goods, R.id.layout_other);
		// Sort row 2 puts the same two goods in reverse order.
		pick(R.id.list_class, 2);
		waitForNames(list, "遂宁羊肉粉;安居凉粉;");
	}

	@Test
	public void loadMoreAddsTheNextPageUntilNoneIsLeft() {
		Activity goods = tab(2);
		ListView list = goodsList(goods);
		waitForRows(list, 12);
		int first = list.getAdapter().getCount();
		// The footer is the adapter's last row; the first click adds a page and the second finds
		// nothing left.
		View footer = list.getAdapter().getView(first - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> list.getAdapter().getCount() > first);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> "没有更多商品了".equals(toast()));
	}

	@Test
	public void offlineShowsTheCopyKeptOnline() {
		Activity online = tab(2);
		waitForRows(goodsList(online), 12);
		GoodsSqliteHelper cache = new GoodsSqliteHelper(context());
		// The test goes offline only once the copy holds 10 goods, 6 areas and 6 classes.
		waitFor(() -> cache.getGoodsList().size() == 10 && cache.getArea().size() == 6 && cache.getGoodsClass().size() == 6);
		String names = names(goodsList(online), R.id.goods_name_id);
		offline();
		Activity goods = tab(2);
		assertEquals(View.GONE, goods.findViewById(R.id.show_noNetwork).getVisibility());
		assertEquals(names, names(goodsList(goods), R.id.goods_name_id));
		click(goods, R.id.layout_class);
		pick(R.id.list_id, 2);
		// Offline, class row 2 still lists its 3 sub-classes from the copy.
		assertEquals(3, ((ListView) pop().getContentView().findViewById(R.id.item_list_id)).getAdapter().getCount());
	}

	@Test
	public void offlineWithoutACopyAsksToRetry() {
		offline();
		Activity goods = tab(2);
		assertEquals(View.VISIBLE, goods.findViewById(R.id.show_noNetwork).getVisibility());
		click(goods, R.id.update_data);
		assertEquals(View.VISIBLE, goods.findViewById(R.id.show_noNetwork).getVisibility());
		click(goods, R.id.layout_class);
		assertEquals("暂无分类数据", toast());
	}

	@Test
	public void retryOfflineWithACopyShowsItAndStopsLoading() {
		// offline() returns the network info that online() later restores.
		NetworkInfo online = offline();
		Activity goods = tab(2);
		assertEquals(View.VISIBLE, goods.findViewById(R.id.show_noNetwork).getVisibility());
		// 网络回来时另一个商品页存下了副本，随后又断网
		online(online);
		waitForRows(goodsList(tab(2)), 12);
		waitFor(() -> new GoodsSqliteHelper(context()).getGoodsList().size() == 10);
		offline();
		click(goods, R.id.update_data);
		assertEquals(View.GONE, goods.findViewById(R.id.show_noNetwork).getVisibility());
		// Retrying offline with a copy present shows the copy and must close the progress dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void keysOtherThanBackAreLeftToTheSystem() {
		Activity goods = tab(2);
		// Only back is consumed: it returns true and shows a toast, while other keys return false
		// so the system handles them.
		assertFalse(goods.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(goods.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", toast());
	}

	@Test
	public void goodsWithoutIntroSaysNone() throws JSONException {
		// The adapter is built straight from JSON with an empty intro to check the placeholder
		// text.
		GoodsListAdapter a = new GoodsListAdapter(context(), Utils.analyGoodsList("{\"goods_list\":[{\"id\":\"1\",\"name\":\"鸳鸯火锅双人套餐\",\"intro\":\"\",\"price\":\"88.00\"}]}"));
		assertEquals("暂无", text(a.getView(0, null, new ListView(context())), R.id.goods_content));
	}
}
