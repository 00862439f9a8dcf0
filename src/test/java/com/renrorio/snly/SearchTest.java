/*
 * Searches the way a user does. The test types words into a search box, presses enter, and takes
 * the Intent the screen started. It then opens SearchActivity with that Intent and waits for the
 * result list. The tests check row counts from the home, goods and merchant tabs, and that tapping
 * a row opens the matching detail screen with its id extra. They also cover empty words and a
 * search with no match.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renrorio.snly.activity.GoodsInfoActivity;
import com.renrorio.snly.activity.InformationInfoActivity;
import com.renrorio.snly.activity.MerchantInfoActivity;
import com.renrorio.snly.activity.SearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Search goods, merchants and news from home, goods and merchants, and open a result. */
public class SearchTest extends AppTest {

	/** Types the words in the search box and presses enter, as the user does; gives the screen started. */
	static Intent search(Activity a, int box, String words) {
		EditText e = (EditText) a.findViewById(box);
		e.setText(words);
		// Only the key-up of enter is sent. For empty words, next(a) is expected to give null, as
		// emptyWordsAndNoMatch checks.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		return next(a);
	}

	static ListView results(Intent in) {
		ListView l = (ListView) start(SearchActivity.class, in).findViewById(R.id.listView_search);
		// The adapter is set only once results arrive, so rows are counted after it exists.
		waitFor(() -> l.getAdapter() != null);
		return l;
	}

	@Test
	public void searchFromHomeFindsEveryKindAndOpensEach() {
		ListView l = results(search(tab(0), R.id.merchant_search_id2, "遂宁"));
		assertEquals(5, l.getAdapter().getCount());
		// Each entry is {row, screen expected, extra name, extra value}. Rows 2 and 4 are not
		// opened.
		Object[][] opens = { { 0, MerchantInfoActivity.class, "merchant_id", "1" }, { 1, GoodsInfoActivity.class, "goods_id", "4" },
				{ 3, InformationInfoActivity.class, "information_id", "1" } };
		for (Object[] o : opens) {
			int row = (Integer) o[0];
			// The clicked view comes from the adapter for that same row, and row doubles as the
			// item id.
			l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
			// The list's context is the SearchActivity, so the detail screen is started from
			// there.
			Intent in = next((Activity) l.getContext());
			assertEquals(((Class<?>) o[1]).getName(), in.getComponent().getClassName());
			assertEquals(o[3], in.getStringExtra((String) o[2]));
		}
	}

	@Test
	public void goodsAndMerchantTabsSearchTheirOwnKind() {
		// This is indexed by tab number, and only tabs 2 and 3 read it. The goods tab expects
		// rows[2] = 2 results and the merchant tab rows[3] = 1. Entries 0 and 1 only fill the
		// places.
		int[] rows = { 0, 0, 2, 1 };
		for (int i : new int[] { 2, 3 }) {
			Activity tab = tab(i);
			// The title button must reveal layout_search before its box can be typed into.
			click(tab, R.id.title_btn);
			assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_search).getVisibility());
			assertEquals(rows[i], results(search(tab, R.id.search_edt, "遂宁")).getAdapter().getCount());
		}
	}

	@Test
	public void emptyWordsAndNoMatch() {
		Activity home = tab(0);
		// Empty words start no screen, and a toast says why.
		assertEquals(null, search(home, R.id.merchant_search_id2, ""));
		assertEquals("搜索内容不能为空", toast());
		// A search with no match still starts SearchActivity, which then shows show_noData instead
		// of rows.
		Intent none = search(home, R.id.merchant_search_id2, "没有这个东西");
		Activity s = start(SearchActivity.class, none);
		waitFor(() -> s.findViewById(R.id.show_noData).getVisibility() == View.VISIBLE);
	}
}
