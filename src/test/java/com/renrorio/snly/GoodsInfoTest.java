/*
 * Opens a goods detail from the goods tab and checks it against the test server: its text,
 * pictures and comments, the share pop-up, the login prompt for cart, favourite and buy, the cart
 * and favourite requests with their success and failure toasts, and the comment lists of a goods
 * and of a merchant. openFirstGoods() is the shared entry point: it waits for the goods list,
 * clicks the first goods and waits until the detail name has loaded. Tests that need a user call
 * login() before opening the screen.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.renrorio.snly.activity.GoodsCommentListActivity;
import com.renrorio.snly.activity.GoodsInfoActivity;
import com.renrorio.snly.activity.LoginActivity;
import com.renrorio.snly.activity.MerchantInfoActivity;
import com.renrorio.snly.activity.SubmitOrderActivity;
import com.renrorio.snly.server.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail (pictures, favourite, cart, buy now, share) and the comment lists. */
public class GoodsInfoTest extends AppTest {

	/** The first goods (鸳鸯火锅双人套餐) opened from the goods tab's list. */
	static GoodsInfoActivity openFirstGoods() {
		Activity goods = tab(2);
		ListView list = GoodsTest.goodsList(goods);
		waitForRows(list, 12);
		// Position 1 is the first goods because position 0 is taken by the list's header row.
		list.performItemClick(null, 1, 1);
		GoodsInfoActivity info = start(GoodsInfoActivity.class, next(goods));
		// The detail is filled in by a background request, so an empty name means the reply has
		// not arrived yet.
		waitFor(() -> text(info, R.id.goods_info_name2).length() > 0);
		return info;
	}

	@Test
	public void detailShowsTheGoodsAndSharesIt() {
		GoodsInfoActivity info = openFirstGoods();
		assertEquals("鸳鸯火锅双人套餐", text(info, R.id.goods_info_name2));
		assertEquals("￥88.00", text(info, R.id.goods_info_price));
		assertEquals("6.9折", text(info, R.id.goods_info_discount));
		assertEquals("遂宁老火锅", text(info, R.id.merchant_name));
		assertEquals(2, ((ListView) info.findViewById(R.id.goods_comment_listView)).getAdapter().getCount());
		waitFor(() -> ((ViewPager) info.findViewById(R.id.goods_viewpager)).getAdapter().getCount() == 3);
		// The picture group holds one child for each pager page.
		assertEquals(3, ((ViewGroup) info.findViewById(R.id.goods_viewGroup)).getChildCount());

		// 启动页已向服务器取了分享的文字和链接
		splash();
		// splash() must run before this click so that the shared content carries the title, text
		// and download link checked below.
		click(info, R.id.goods_share);
		waitFor(() -> pop() != null && pop().isShowing());
		PopupWindow pop = pop();
		pop.getContentView().findViewById(R.id.llay_wx_id).performClick();
		// The share row shares through the library's social share API, and the last shared content
		// is read back from it; the pop-up closes afterwards.
		FrontiaSocialShareContent shared = FrontiaSocialShare.getLastSharedContent();
		assertEquals("鸳鸯火锅双人套餐", shared.getTitle());
		assertEquals("我在用遂宁旅游购物，快来下载吧", shared.getContent());
		assertEquals("http://127.0.0.1:18080/files/snly-1.1.apk", shared.getLinkUrl());
		assertEquals("分享成功", toast());
		assertTrue(!pop.isShowing());
	}

	@Test
	public void cartAndFavouriteAskToLoginFirst() {
		GoodsInfoActivity info = openFirstGoods();
		// Each of cart, favourite and buy now asks a logged-out user to log in, and the positive
		// button starts LoginActivity.
		for (int id : new int[] { R.id.add_shopcar, R.id.search_img_id, R.id.now_pay }) {
			click(info, id);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您还未登录，现在去登录吗？", shadowOf(d).getMessage().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper lets the work posted by the button click run before the
			// started intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
		}
	}

	@Test
	public void addToCartLandsInTheCartAndBuyNowStartsTheOrder() {
		login();
		GoodsInfoActivity info = openFirstGoods();
		click(info, R.id.add_shopcar);
		waitFor(() -> "加入购物车成功".equals(toast()));
		// The test asks the server for user 1's cart to confirm that the add reached it, not only
		// that the toast appeared.
		String cart = post(R.string.getCartList_url, "uid", "1");
		assertTrue(cart.contains("鸳鸯火锅双人套餐"));

		click(info, R.id.now_pay);
		Intent pay = next(info);
		assertEquals(SubmitOrderActivity.class.getName(), pay.getComponent().getClassName());
		// Buy now passes the price of one item, 88.0, compared exactly, with fromCart and claim
		// both set to 2.
		assertEquals(88.0, pay.getDoubleExtra("totalPrice", 0), 0);
		assertEquals("2", pay.getStringExtra("fromCart"));
		assertEquals("2", pay.getStringExtra("claim"));
	}

	@Test
	public void favouriteIsKeptOnTheServerAndCanBeUndone() {
		login();
		GoodsInfoActivity info = openFirstGoods();
		click(info, R.id.search_img_id);
		waitFor(() -> "收藏成功".equals(toast()));
		// A second screen opened from the same intent learns from the server that the goods is
		// already a favourite, so one click removes it.
		GoodsInfoActivity again = start(GoodsInfoActivity.class, info.getIntent());
		waitFor(() -> text(again, R.id.goods_info_name2).length() > 0);
		click(again, R.id.search_img_id);
		waitFor(() -> "取消收藏成功".equals(toast()));
	}

	@Test
	public void failedFavouriteAndCartAreNotShownAsDone() {
		login();
		GoodsInfoActivity info = openFirstGoods();
		click(info, R.id.search_img_id);
		waitFor(() -> "收藏成功".equals(toast()));
		click(info, R.id.search_img_id);
		waitFor(() -> "取消收藏成功".equals(toast()));
		click(info, R.id.add_shopcar);
		waitFor(() -> "加入购物车成功".equals(toast()));
		// From here the server fails until reset(). The favourite is off at this point, so the
		// click tries to add it and must report 收藏失败, and the cart add must report its own
		// failure.
		ShopServer.fail();
		click(info, R.id.search_img_id);
		waitFor(() -> "收藏失败".equals(toast()));
		click(info, R.id.add_shopcar);
		waitFor(() -> "加入购物车失败".equals(toast()));

		ShopServer.reset();
		click(info, R.id.search_img_id);
		waitFor(() -> "收藏成功".equals(toast()));
		// After a successful add, a failing server must turn the removal into 取消收藏失败.
		ShopServer.fail();
		click(info, R.id.search_img_id);
		waitFor(() -> "取消收藏失败".equals(toast()));
	}

	@Test
	public void commentsOfGoodsAndOfMerchant() {
		GoodsInfoActivity info = openFirstGoods();
		click(info, R.id.layout_allcomment);
		GoodsCommentListActivity goods = start(GoodsCommentListActivity.class, next(info));
		ListView list = (ListView) goods.findViewById(R.id.goods_comment_listView);
		waitForRows(list, 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("分量足，下次还来", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView_comment_content)).getText().toString());

		// The merchant's comment list is reached from a separately started merchant screen for id
		// 1; it needs 4 rows before the first one is read.
		Intent in = new Intent(context(), MerchantInfoActivity.class).putExtra("merchant_id", "1");
		MerchantInfoActivity merchant = start(MerchantInfoActivity.class, in);
		waitFor(() -> text(merchant, R.id.merchant_name).length() > 0);
		click(merchant, R.id.layout_allcomment);
		GoodsCommentListActivity all = start(GoodsCommentListActivity.class, next(merchant));
		ListView rows = (ListView) all.findViewById(R.id.goods_comment_listView);
		waitForRows(rows, 4);
		assertEquals("老店味道没变", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textView_comment_content)).getText().toString());
	}

	@Test
	public void goodsWithoutCommentsSaysSo() {
		GoodsCommentListActivity c = start(GoodsCommentListActivity.class, new Intent(context(), GoodsCommentListActivity.class).putExtra("goods_id", "3"));
		waitFor(() -> "暂无相关数据".equals(toast()));
		// Goods 3 has no comments, so the screen shows a toast and never sets an adapter.
		assertEquals(null, ((ListView) c.findViewById(R.id.goods_comment_listView)).getAdapter());
	}
}
