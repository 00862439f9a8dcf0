/*
 * Exercises the cart and order screens against ShopServer. Cart lines and addresses are seeded by
 * posting to the app's own URLs, screens are started from the intents the previous one fired, and
 * each step runs the main looper until rows, totals or toasts appear. Results are checked on
 * screen and by asking the server for cart and order lists. PayTask's test switch decides whether
 * payment succeeds, so both payment toasts are reached.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renrorio.snly.activity.GoodsInfoActivity;
import com.renrorio.snly.activity.HomeActivity;
import com.renrorio.snly.activity.MyActivity;
import com.renrorio.snly.activity.MyAddressActivity;
import com.renrorio.snly.activity.MyShopCarActivity;
import com.renrorio.snly.activity.SubmitOrderActivity;
import com.renrorio.snly.server.ShopServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart (amounts, select, delete, go to pay) and submitting an order, then paying. */
public class CartTest extends AppTest {

	private static void addToCart(String gid) {
		// Adds one unit of goods gid for user 1 straight through the server, without the goods
		// screen.
		post(R.string.submitCart_url, "uid", "1", "cartInfo", "[{\"gid\":\"" + gid + "\",\"number\":\"1\"}]");
	}

	private static View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static ListView cartList(Activity cart, int rows) {
		ListView lv = (ListView) cart.findViewById(R.id.myShopcar_lv_id);
		// Waits for exactly rows entries, so it also waits out a shrink after a delete, which an
		// at-least check would pass at once.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	/**
	 * Each click toggles a row's selection, so naming a row twice leaves it unselected.
	 */
	private static void select(Activity cart, int... rows) {
		for (int i : rows) {
			row(cart, R.id.myShopcar_lv_id, i).findViewById(R.id.img_select).performClick();
		}
	}

	private static SubmitOrderActivity buyNow(String gid) {
		GoodsInfoActivity info = start(GoodsInfoActivity.class, new Intent(context(), GoodsInfoActivity.class)
				.putExtra("goods_id", gid).putExtra("type", "1"));
		// Waits for the price text to fill before pressing buy now.
		waitFor(() -> ((TextView) info.findViewById(R.id.goods_info_price)).length() > 0);
		click(info, R.id.now_pay);
		return start(SubmitOrderActivity.class, next(info));
	}

	/**
	 * Waits for the given toast instead of reading the latest, because the answer may come after a
	 * server round trip.
	 */
	private static void pay(SubmitOrderActivity so, String tel, String toast) {
		((EditText) so.findViewById(R.id.tel)).setText(tel);
		click(so, R.id.pay);
		waitFor(() -> toast.equals(toast()));
	}

	@Test
	public void cartFromHomeChangesAmountDeletesAndGoesToPay() {
		login();
		addToCart("4");
		addToCart("12");
		HomeActivity home = (HomeActivity) tab(0);
		click(home, R.id.shopcar_ivid);
		MyShopCarActivity cart = start(MyShopCarActivity.class, next(home));
		cartList(cart, 3);
		assertEquals("安居小吃城", text(row(cart, R.id.myShopcar_lv_id, 0), R.id.item_name));
		assertEquals("遂宁羊肉粉", text(row(cart, R.id.myShopcar_lv_id, 1), R.id.goods_name));

		// The dialog's + button raises the first row's amount by one and submit sends it; after
		// the delete below that row shows 3.
		row(cart, R.id.myShopcar_lv_id, 0).findViewById(R.id.goods_count_edit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.add_iv_id).performClick();
		d.findViewById(R.id.submit).performClick();
		waitFor(() -> "操作成功".equals(toast()));

		select(cart, 1);
		click(cart, R.id.search_img_id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		cartList(cart, 2);
		assertEquals("3", text(row(cart, R.id.myShopcar_lv_id, 0), R.id.goods_count_edit));
		assertEquals("沱牌曲酒500ml", text(row(cart, R.id.myShopcar_lv_id, 1), R.id.goods_name));

		select(cart, 0, 1);
		TextView total = (TextView) cart.findViewById(R.id.shopcar_totalprice);
		// The total follows the selection, so it is awaited; the same 102.0 goes on as the
		// totalPrice extra.
		waitFor(() -> "102.0".equals(total.getText().toString()));
		click(cart, R.id.layout_pay);
		Intent it = next(cart);
		assertEquals(SubmitOrderActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("fromCart"));
		assertEquals("1", it.getStringExtra("claim"));
		assertEquals(102.0, it.getDoubleExtra("totalPrice", 0), 0);
	}

	@Test
	public void orderFromCartWithRemarkAndChosenAddress() {
		login();
		addToCart("12");
		addToCart("14");
		post(R.string.addAddress_url, "uid", "1", "contact", "李四", "area", "成都市锦江区", "address", "春熙路9号", "tel", "13900000000");
		MyActivity my = start(MyActivity.class);
		click(my, R.id.layout_my_shopcar);
		MyShopCarActivity cart = start(MyShopCarActivity.class, next(my));
		cartList(cart, 3);
		click(cart, R.id.img_shopcar_select);
		click(cart, R.id.layout_pay);
		SubmitOrderActivity so = start(SubmitOrderActivity.class, next(cart));
		TextView address = (TextView) so.findViewById(R.id.address_info);
		// The order screen fills the address after loading, first with the seed address.
		waitFor(() -> address.getText().toString().startsWith("张三"));
		TextView total = (TextView) ((ViewGroup) so.findViewById(R.id.pay).getParent()).getChildAt(0);
		// The shown total already includes the 18.0 postage; the server later stores it as 137.90.
		assertEquals("137.9(运费：18.0)", total.getText().toString());

		row(so, R.id.submitorder_lv_id, 0).findViewById(R.id.remark_tvid).performClick();
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) remark.findViewById(R.id.submit_order_input_etid)).setText("不要辣");
		remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		click(so, R.id.show_address);
		Intent choose = next(so);
		MyAddressActivity addresses = start(MyAddressActivity.class, choose);
		ListView al = (ListView) addresses.findViewById(R.id.myaddress_lv_id);
		waitForRows(al, 2);
		al.performItemClick(null, 1, 0);
		// The two activities are built separately, so the chosen address is handed back to the
		// order screen by hand.
		shadowOf(so).receiveResult(choose, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertTrue(address.getText().toString().startsWith("李四"));

		// Payment fails, yet the order is stored with the chosen address, the remark and the
		// total, and the cart is emptied.
		pay(so, "13800000000", "支付失败");
		String orders = post(R.string.getOrderList_url, "uid", "1", "type", "1");
		assertTrue(orders.contains("李四 13900000000 成都市锦江区 春熙路9号") && orders.contains("不要辣"));
		assertTrue(orders.contains("\"totalPrice\":\"137.90\""));
		assertTrue(post(R.string.getCartList_url, "uid", "1").contains("\"getCartList\":[]"));
	}

	@Test
	public void phoneAndAddressAreChecked() {
		login();
		post(R.string.deleteAddress_url, "uid", "1", "id", "1");
		SubmitOrderActivity so = buyNow("12");
		// With address 1 deleted the order screen hides its address panel.
		waitFor(() -> so.findViewById(R.id.show_address).getVisibility() == View.GONE);
		// Checks run in order: empty phone, a ten-digit phone, then the address; numbers starting
		// 138, 177 and 199 all pass the phone check.
		pay(so, "", "请填写手机号码");
		pay(so, "1380000000", "请输入正确的手机号码");
		pay(so, "13800000000", "请填写收货地址");
		pay(so, "17700000000", "请填写收货地址");
		pay(so, "19900000000", "请填写收货地址");
		click(so, R.id.add_address);
		assertEquals(MyAddressActivity.class.getName(), next(so).getComponent().getClassName());
	}

	@Test
	public void failedSecondSubmissionStartsNoPayment() {
		login();
		SubmitOrderActivity so = buyNow("1");
		pay(so, "13800000000", "支付失败");
		int shown = ShadowToast.shownToastCount();
		// The second pay press meets a failing server; once the button is enabled the toast count
		// must be unchanged.
		ShopServer.fail();
		click(so, R.id.pay);
		waitFor(() -> so.findViewById(R.id.pay).isEnabled());
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	/** The inner list's height set for its rows. */
	private static int height(View row) {
		return row.findViewById(R.id.shopcar_listView).getLayoutParams().height;
	}

	@Test
	public void submitOrderRowsKeepTheirOwnItemsAndTotals() {
		login();
		addToCart("12");
		addToCart("14");
		MyShopCarActivity cart = start(MyShopCarActivity.class);
		cartList(cart, 3);
		click(cart, R.id.img_shopcar_select);
		click(cart, R.id.layout_pay);
		SubmitOrderActivity so = start(SubmitOrderActivity.class, next(cart));
		// The first row's inner list is set taller than the second's, each sized for its own
		// items.
		View shop = row(so, R.id.submitorder_lv_id, 0), wine = row(so, R.id.submitorder_lv_id, 1);
		assertEquals("射洪沱牌酒坊", text(wine, R.id.item_name));
		assertTrue(height(shop) > height(wine));

		ListView items = (ListView) wine.findViewById(R.id.shopcar_listView);
		items.getAdapter().getView(0, null, items).findViewById(R.id.goods_count).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.add_iv_id).performClick();
		TextView total = (TextView) ((ViewGroup) so.findViewById(R.id.pay).getParent()).getChildAt(0);
		String before = total.getText().toString();
		d.findViewById(R.id.submit).performClick();
		// The total text is read before submitting so the wait can see it change.
		waitFor(() -> !before.equals(total.getText().toString()));
		View first = row(so, R.id.submitorder_lv_id, 0);
		// The first row keeps its 53.9 total and 8.0 postage; the increment lands in the second
		// row, now 132.0.
		assertEquals("53.9", text(first, R.id.totalPrice));
		assertEquals("(+运费：8.0)", text(first, R.id.show_current_postage));
		assertEquals("132.0", text(row(so, R.id.submitorder_lv_id, 1), R.id.totalPrice));
		// 再画一次（如滚动时），改过的数量不再加一遍
		assertEquals("132.0", text(row(so, R.id.submitorder_lv_id, 1), R.id.totalPrice));
	}

	@Test
	public void deleteAnsweredAfterLeavingTheCart() {
		login();
		ActivityController<MyShopCarActivity> c = Robolectric.buildActivity(MyShopCarActivity.class,
				new Intent(context(), MyShopCarActivity.class)).setup();
		MyShopCarActivity cart = c.get();
		cartList(cart, 1);
		select(cart, 0);
		click(cart, R.id.search_img_id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waiting for the disabled delete button lets the request start before the activity is
		// finished and destroyed.
		waitFor(() -> !cart.findViewById(R.id.search_img_id).isEnabled());
		cart.finish();
		c.pause().stop().destroy();
		// The reply still shows its toast after destroy, and the server's cart is empty.
		waitFor(() -> "操作成功".equals(toast()));
		assertTrue(post(R.string.getCartList_url, "uid", "1").contains("\"getCartList\":[]"));
	}

	@Test
	public void onSiteGoodsNeedNoAddressAndArePaid() {
		login();
		post(R.string.deleteAddress_url, "uid", "1", "id", "1");
		// Payment succeeds for this test only; the setup before each test turns it off again.
		PayTask.setTestPaid(true);
		SubmitOrderActivity so = buyNow("1");
		// Goods 1 is paid with no address on file, and the order is stored with claim 1.
		pay(so, "13800000000", "支付成功");
		assertTrue(post(R.string.getOrderList_url, "uid", "1", "type", "1").contains("\"claim\":\"1\""));
	}

	@Test
	public void cartChecksSelectionRefusalAndNetwork() {
		login();
		MyShopCarActivity cart = start(MyShopCarActivity.class);
		ListView lv = cartList(cart, 1);
		// Two clicks on row 0 leave it unselected, so both pay and delete are refused locally.
		select(cart, 0, 0);
		click(cart, R.id.layout_pay);
		assertEquals("请选择要结算的商品", toast());
		click(cart, R.id.search_img_id);
		assertEquals("请选择要删除的商品", toast());
		select(cart, 0);
		click(cart, R.id.layout_pay);
		assertEquals("2", next(cart).getStringExtra("claim"));

		lv.performItemClick(null, 0, 0);
		Intent goods = next(cart);
		assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("goods_id"));

		// The line is deleted behind the screen's back, so the stale row's amount change gets 操作失败
		// from the server.
		post(R.string.deleteCart_url, "uid", "1", "cartInfo", "[{\"id\":\"1\"}]");
		row(cart, R.id.myShopcar_lv_id, 0).findViewById(R.id.goods_count_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		waitFor(() -> "操作失败".equals(toast()));

		// Offline, refresh shows the no-network view and a row click gives a network toast instead
		// of opening the goods.
		offline();
		click(cart, R.id.update_data);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.show_noNetwork).getVisibility());
		lv.performItemClick(null, 0, 0);
		assertEquals("网络不可用，请检查网络设置", toast());
	}
}
