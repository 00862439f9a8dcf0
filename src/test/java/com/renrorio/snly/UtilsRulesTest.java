/*
 * Checks utilities the screens rely on. HomeSqliteHelper keeps only the latest saved goods list,
 * and HttpUtil.doPost gives null when the server cannot be reached or refuses the path. StringUtil
 * turns server times and the clock into date text.
 */
package com.renrorio.snly;

import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.db.HomeSqliteHelper;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the utilities the screens rest on: the offline copy, HttpUtil when the server is down, the list dates. */
public class UtilsRulesTest extends AppTest {

	/**
	 * Each bean gets its name and a juli of 1.5, so the read-back can show the field survived the
	 * database.
	 */
	static List<GoodsListBean> goods(String... names) {
		List<GoodsListBean> l = new ArrayList<GoodsListBean>();
		for (String n : names) {
			GoodsListBean g = new GoodsListBean();
			g.setName(n);
			g.setJuli(1.5);
			l.add(g);
		}
		return l;
	}

	@Test
	public void newerOfflineCopyReplacesTheOlder() {
		HomeSqliteHelper db = new HomeSqliteHelper(context());
		db.addGoods(goods("火锅", "米粉", "凉面"));
		// Two goods written after three must leave only those two, in the order they were written.
		db.addGoods(goods("毛肚", "豆花"));
		// A new helper instance reads from the database, not from any state held by db.
		List<GoodsListBean> read = new HomeSqliteHelper(context()).getGoods();
		assertEquals(2, read.size());
		assertEquals("毛肚", read.get(0).getName());
		assertEquals("豆花", read.get(1).getName());
		assertEquals(1.5, read.get(1).getJuli(), 0);
	}

	@Test
	public void httpUtilAnswersNullWhenTheServerIsDownOrRefuses() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("content", "留言");
		// Nothing is expected to answer on this port, and the result must be null, not an
		// exception.
		assertNull(new HttpUtil().doPost("http://127.0.0.1:18089/api/feedback", p));
		// A path the server does not know also gives null.
		assertNull(new HttpUtil().doPost(context().getString(R.string.ip) + "api/nosuch", p));
		assertTrue(new HttpUtil().doPost(context().getString(R.string.ip) + "api/feedback", p).contains("\"callback\":\"1\""));
	}

	@Test
	public void serverTimesShowAsDates() {
		// A string of digits is read as seconds since the epoch. A string that is already a date
		// comes back unchanged.
		assertEquals("2023-11-15", StringUtil.pareData("1700049600"));
		assertEquals("2014-12-10", StringUtil.pareData("2014-12-10"));
		// It takes milliseconds and gives date and time to the second.
		assertTrue(StringUtil.pareHMSData(System.currentTimeMillis()).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
