/*
 * Checks that Utils' analy* methods turn server JSON into beans and lists. Live answers come
 * through answer(), and the tests assert on counts and key fields. Hand-written JSON covers the
 * defaults each parser fills for missing, empty, "null" or unparseable values. The last test
 * covers null and empty input.
 */
package com.renrorio.snly;

import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.beans.PlatformAdBean;
import com.renrorio.snly.beans.Version;
import com.renrorio.snly.utils.SysUtils;
import com.renrorio.snly.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Utils' analy* parsers on the JSON the shop server sends, and the branches they check. */
public class ParsersTest extends AppTest {

	/** The server's answer, which must come. */
	private static String answer(int url, String... fields) {
		// The fields alternate parameter name and value, in the order the calls below pass them,
		// e.g. "uid", "1".
		String res = post(url, fields);
		// Failing here keeps a missing answer from reaching a parser as null. Parsers return null
		// for null input (see noAnswerAndEmptyResults), so the failure would otherwise show up
		// later as a misleading one.
		assertNotNull(res);
		return res;
	}

	@Test
	public void listsAsTheServerSendsThem() throws JSONException {
		// Page 0 with page_num 5 must give exactly five goods, so the server's data needs at least
		// five.
		List<GoodsListBean> goods = Utils.analyGoodsList(answer(R.string.goods_list_url, "now_page", "0", "page_num", "5"));
		assertEquals(5, goods.size());
		assertNotNull(goods.get(0).getName());
		assertNotNull(goods.get(0).getPrice());
		// Checking for more than one element shows the parser reads the whole array, not just its
		// first entry.
		assertTrue(Utils.analyCommentList(answer(R.string.comment_list_url, "type", "2", "type_id", "1")).size() > 1);
		assertTrue(Utils.analyInformationList(answer(R.string.dynamic_list_url, "now_page", "0", "page_num", "10")).size() > 1);
		assertTrue(Utils.analyMerchantList(answer(R.string.enterprise_subbranch_list_url, "city", "43")).size() > 1);
		assertTrue(Utils.analygetCityList(answer(R.string.getCityList_url)).size() > 1);
		assertTrue(Utils.analyAdvertisement(answer(R.string.advertisement_url)).size() > 1);
		assertTrue(Utils.analyImgBean(answer(R.string.get_fiel_url, "type", "2", "type_id", "1")).size() > 0);
		assertTrue(Utils.analySearchList(answer(R.string.search_url, "name", "火锅", "type", "0")).size() > 0);
		// For uid 1, the first address is the default one, with def "1".
		assertEquals("1", Utils.analyAddress(answer(R.string.getAddressList_url, "uid", "1")).get(0).getDef());
		// The second argument names the JSON key that holds the array.
		// missingAndEmptyValuesTakeTheirDefaults passes "k" for {"k":[...]}.
		List<ClassBeans> classes = Utils.analygetInforClassList(
				answer(R.string.getGoodsMultilevelClassification_url, "city", "遂宁市"), "getGoodsMultilevelClassification");
		// This needs at least two classes, and the second must carry more than one subclass.
		assertTrue(classes.get(1).getSubclass().size() > 1);
		List<Order> orders = Utils.analygetOrderList(answer(R.string.getOrderList_url, "uid", "1", "type", "1"), "getOrderList");
		assertFalse(orders.get(0).getOrderList().isEmpty());
		List<Order> cart = Utils.analygetCartList(answer(R.string.getCartList_url, "uid", "1"));
		// The first item of the first cart order must have a count of "2".
		assertEquals("2", cart.get(0).getOrderList().get(0).getCount());
		assertEquals(2, Utils.analyPlatformAdBeanList(answer(R.string.getPlatformAd_url)).size());
	}

	@Test
	public void detailsAsTheServerSendsThem() throws JSONException {
		assertNotNull(Utils.analyGoodsInfo(answer(R.string.goods_info_url, "id", "1", "uid", "1")).getName());
		assertNotNull(Utils.analyInformation(answer(R.string.dynamic_info_url, "id", "1", "uid", "1")).getTitle());
		assertNotNull(Utils.analyMerchantInfo(answer(R.string.subbranch_info_url, "id", "1", "uid", "1")).getCompany());
		// The right password gives callback "1", and the wrong one at the next line gives "2".
		assertEquals("1", Utils.analyLoginInfo(answer(R.string.login_url, "tel", "13800000000", "pwd", "123456")).getCallback());
		assertEquals("2", Utils.analyLoginInfo(answer(R.string.login_url, "tel", "13800000000", "pwd", "bad")).getCallback());
		// This uses the number that logged in above, and the expected answer is "2", the same code
		// a failed login gives.
		assertEquals("2", Utils.analyCheck(answer(R.string.register_url, "name", "x", "tel", "13800000000", "pwd", "1")));
		assertNotNull(Utils.analyAboatWe(answer(R.string.regarding_url)).getContent());
		Version v = Utils.analyversion(answer(R.string.get_version_url), context());
		assertTrue(v.getPath().startsWith("http://127.0.0.1:"));
		// The server's version must differ from the installed client's.
		assertFalse(SysUtils.getInstance().getClientVersion(context()).equals(v.getVersion()));
	}

	@Test
	public void missingAndEmptyValuesTakeTheirDefaults() throws JSONException {
		// There are three goods. The first has an empty discount and a negative juli, the second a
		// juli with three decimals, and the third a non-numeric juli.
		List<GoodsListBean> g = Utils.analyGoodsList("{\"goods_list\":[{\"discount\":\"\",\"juli\":\"-3\"},"
				+ "{\"juli\":\"1234.567\"},{\"juli\":\"far\"}]}");
		// An empty discount stays "", and a missing original price also becomes "".
		assertEquals("", g.get(0).getDiscount());
		assertEquals("", g.get(0).getOriginalPrice());
		// Worked numbers: "-3" gives 0.0, "1234.567" is rounded to two decimals as 1234.57, and
		// "far" cannot be parsed so it gives 0.0.
		assertEquals(0.0, g.get(0).getJuli(), 0);
		assertEquals(1234.57, g.get(1).getJuli(), 0);
		assertEquals(0.0, g.get(2).getJuli(), 0);
		// A missing showonce defaults to "2", and the unparseable hour "x" gives 0.
		PlatformAdBean ad = Utils.analyPlatformAdBeanList("{\"getPlatformAd\":[{\"hour\":\"x\"}]}").get(0);
		assertEquals("2", ad.getShowonce());
		assertEquals(0, ad.getHour());
		// The text "null" as count becomes "0". No subclass array leaves subclass null, not an
		// empty list.
		ClassBeans c = Utils.analygetInforClassList("{\"k\":[{\"id\":\"1\",\"count\":\"null\"}]}", "k").get(0);
		assertEquals("0", c.getCount());
		assertNull(c.getSubclass());
		// With no total price it becomes "". A nature of "2,3" keeps its first value "2", and
		// "null" becomes "1".
		Order item = Utils.analygetCartList("{\"getCartList\":[{\"cartInfo\":[{\"nature\":\"2,3\"},{\"nature\":\"null\"}]}]}")
				.get(0);
		assertEquals("", item.getTotalPrice());
		assertEquals("2", item.getOrderList().get(0).getNature());
		assertEquals("1", item.getOrderList().get(1).getNature());
		// A login answer holding only callback leaves id as "".
		assertEquals("", Utils.analyLoginInfo("{\"login\":[{\"callback\":\"2\"}]}").getId());
		assertEquals(context().getString(R.string.ip) + "a.apk",
				Utils.analyversion("{\"get_version\":[{\"path\":\"a.apk\"}]}", context()).getPath());
	}

	@Test
	public void noAnswerAndEmptyResults() throws JSONException {
		// Both null and "" input give null, not an empty list.
		assertNull(Utils.analyGoodsList(null));
		assertNull(Utils.analyGoodsList(""));
		assertNull(Utils.analyCheck(null));
		assertNull(Utils.analyversion(null, context()));
		// An empty result is an empty list, not null: uid 1 has no collections, and page 50 lies
		// past the last page of news.
		assertTrue(Utils.analyCollectList(answer(R.string.collect_list_url, "uid", "1")).isEmpty());
		assertTrue(Utils.analyInformationList(answer(R.string.dynamic_list_url, "now_page", "50")).isEmpty());
	}
}
