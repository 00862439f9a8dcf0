/*
 * Robolectric tests for the order list, order detail and comment screens, all reached after login.
 * orders() clicks an entry in my centre, starts MyOrderActivity from the resulting intent and
 * waits for its rows. row() builds a fresh adapter view, and item() does the same for an order's
 * nested item list. The tests pay through PayTask, which fails until setTestPaid(true), and delete
 * orders through the confirm dialog. They also check the detail screen's dial and merchant
 * intents, add a second order with orderTwoItems() to compare row heights, and use
 * ShopServer.fail() and offline() for the failure and no-network paths.
 */
package com.renrorio.snly;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.renrorio.snly.activity.MerchantInfoActivity;
import com.renrorio.snly.activity.MyActivity;
import com.renrorio.snly.activity.MyOrderActivity;
import com.renrorio.snly.activity.OrderInfoActivity;
import com.renrorio.snly.activity.SendCommentActivity;
import com.renrorio.snly.server.ShopServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders by state (pay, delete), order detail, commenting on a bought item. */
public class OrderTest extends AppTest {

	/** The order list that my centre's entry opens, loaded. */
	private static MyOrderActivity orders(MyActivity my, int entry, int rows) {
		click(my, entry);
		MyOrderActivity a = start(MyOrderActivity.class, next(my));
		waitForRows(list(a, R.id.myorder_lv_id), rows);
		return a;
	}

	private static MyActivity my() {
		login();
		return start(MyActivity.class);
	}

	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(ListView l, int i) {
		// A null convertView makes the adapter build a new view on each call, so the result does
		// not depend on what is on screen.
		return l.getAdapter().getView(i, null, l);
	}

	private static View item(View orderRow, int i) {
		return row((ListView) orderRow.findViewById(R.id.order_listView), i);
	}

	/** Taps the first order's delete button and confirms. */
	private static void delete(MyOrderActivity a) {
		row(list(a, R.id.myorder_lv_id), 0).findViewById(R.id.order_deleted).performClick();
		// The positive button confirms; the delete request runs asynchronously, so callers wait
		// for the toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ordersByStatePayAndDelete() {
		MyActivity my = my();
		MyOrderActivity used = orders(my, R.id.layout_use_order, 1);
		assertEquals("已使用", text(used, R.id.page_title));
		View row = row(list(used, R.id.myorder_lv_id), 0);
		assertEquals("订单号:SN1700800003", text(row, R.id.order_number));
		assertEquals(2, ((ListView) row.findViewById(R.id.order_listView)).getAdapter().getCount());
		assertEquals(View.GONE, row.findViewById(R.id.pay).getVisibility());
		// The not-used entry also lists exactly one order, with its own number.
		assertEquals("订单号:SN1700800002", text(row(list(orders(my, R.id.layout_nouse_order, 1), R.id.myorder_lv_id), 0), R.id.order_number));

		MyOrderActivity unpaid = orders(my, R.id.layout_nopay_order, 1);
		ListView l = list(unpaid, R.id.myorder_lv_id);
		row = row(l, 0);
		// Total and postage are both shown with two decimals.
		assertEquals("76.00", text(row, R.id.totalPrice));
		assertEquals("(运费: ￥10.00)", text(row, R.id.show_postage));
		assertTrue(row.findViewById(R.id.pay).performClick());
		// PayTask reports failure until setTestPaid(true), so the first tap gives the
		// payment-failure toast.
		waitFor(() -> "支付失败".equals(toast()));
		PayTask.setTestPaid(true);
		row.findViewById(R.id.pay).performClick();
		waitFor(() -> "支付成功".equals(toast()));

		delete(unpaid);
		waitFor(() -> "删除成功".equals(toast()));
		// The deleted row leaves the open list at once, and reopening the entry shows the empty
		// view.
		assertEquals(0, l.getAdapter().getCount());
		assertEquals(View.VISIBLE, orders(my, R.id.layout_nopay_order, 0).findViewById(R.id.show_noData).getVisibility());
	}

	@Test
	public void orderDetailShowsItemsPaysCallsAndOpensMerchant() {
		MyOrderActivity orders = orders(my(), R.id.layout_nopay_order, 1);
		ListView l = list(orders, R.id.myorder_lv_id);
		// Clicking the row itself, rather than its buttons, opens the detail with orderId 1 as a
		// string extra.
		l.performItemClick(null, 0, 0);
		Intent in = next(orders);
		assertEquals("1", in.getStringExtra("orderId"));
		OrderInfoActivity a = start(OrderInfoActivity.class, in);
		waitFor(() -> text(a, R.id.order_number).length() > 0);
		assertEquals("订单号:SN1700800001", text(a, R.id.order_number));
		assertEquals("卖家:射洪沱牌酒坊", text(a, R.id.item_name));
		assertEquals("76.00", text(a, R.id.totalPrice));
		ListView items = list(a, R.id.order_listView);
		assertEquals("沱牌曲酒500ml", text(row(items, 0), R.id.goods_name));
		assertEquals(1, items.getAdapter().getCount());

		// Paying from the detail screen fails too, because PayTask was not set to paid in this
		// test.
		click(a, R.id.pay);
		waitFor(() -> "支付失败".equals(toast()));
		click(a, R.id.order_tel);
		in = next(a);
		assertEquals(Intent.ACTION_DIAL, in.getAction());
		// ACTION_DIAL only opens the dialer with the merchant's number as a tel: URI; it does not
		// place the call.
		assertEquals("tel:0825-6620003", in.getDataString());
		click(a, R.id.order_merchant);
		in = next(a);
		assertEquals(MerchantInfoActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("3", in.getStringExtra("merchant_id"));
	}

	/** A second unpaid order, newer than the seed's, with two items. */
	private static void orderTwoItems() {
		// Orders one unit each of goods 1 and 2 for user 1; orderInfo lists a gid and a number for
		// each item.
		post(R.string.submitOrder_url, "uid", "1", "claim", "1", "tel", "13800000000", "orderInfo",
				"[{\"gid\":\"1\",\"number\":\"1\"},{\"gid\":\"2\",\"number\":\"1\"}]");
	}

	@Test
	public void reloadingListKeepsItsRowsAndTheirHeights() {
		orderTwoItems();
		MyActivity my = my();
		click(my, R.id.layout_nopay_order);
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class, next(my)).setup();
		ListView l = list(c.get(), R.id.myorder_lv_id);
		waitForRows(l, 2);
		View two = row(l, 0), one = row(l, 1);
		// The two-item order is newest, so it is row 0, and its nested item list is given a
		// greater layout height than the one-item row's.
		assertTrue(height(two) > height(one));
		// After pause and resume the list reloads, and row 1 must still be the seed order, orderId
		// 1.
		c.pause().resume();
		l.performItemClick(null, 1, 0);
		assertEquals("1", next(c.get()).getStringExtra("orderId"));
	}

	private static int height(View orderRow) {
		// Reads the height set in the layout params, not a measured height, since these rows are
		// never laid out.
		return orderRow.findViewById(R.id.order_listView).getLayoutParams().height;
	}

	@Test
	public void deleteFailingAfterASuccessKeepsTheOrder() {
		orderTwoItems();
		MyOrderActivity a = orders(my(), R.id.layout_nopay_order, 2);
		delete(a);
		waitFor(() -> "删除成功".equals(toast()));
		// From here server requests fail. The toast count is saved to prove that the failing
		// delete shows no toast.
		ShopServer.fail();
		int shown = ShadowToast.shownToastCount();
		delete(a);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// No toast marks the end of the failing delete, so the test waits for its progress dialog
		// to close.
		waitFor(() -> !progress.isShowing());
		// Of the two orders one was deleted, and the failed delete must leave the other in place.
		assertEquals(1, list(a, R.id.myorder_lv_id).getAdapter().getCount());
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void orderDetailWithoutOrderAndRetried() {
		login();
		OrderInfoActivity gone = start(OrderInfoActivity.class, new Intent(context(), OrderInfoActivity.class).putExtra("orderId", "99"));
		click(gone, R.id.pay);
		// Order 99 is unknown, so the detail holds no order and pay is refused with a toast.
		assertEquals("订单信息有误，无法支付", toast());

		NetworkInfo online = offline();
		OrderInfoActivity a = start(OrderInfoActivity.class, new Intent(context(), OrderInfoActivity.class).putExtra("orderId", "1"));
		click(a, R.id.order_merchant);
		click(a, R.id.order_tel);
		// Offline, neither the merchant button nor the phone button starts an intent, because the
		// detail has no data.
		assertNull(next(a));
		online(online);
		// The retry view reloads the order once the network is back.
		click(a, R.id.update_data);
		waitFor(() -> text(a, R.id.order_number).length() > 0);
		assertEquals("订单号:SN1700800001", text(a, R.id.order_number));
	}

	@Test
	public void commentOnABoughtItem() {
		MyOrderActivity used = orders(my(), R.id.layout_use_order, 1);
		View row = row(list(used, R.id.myorder_lv_id), 0);
		// Item 1 of the used order already has a comment, while item 0 still offers one.
		assertEquals(View.VISIBLE, item(row, 1).findViewById(R.id.yes_comment).getVisibility());
		View go = item(row, 0).findViewById(R.id.go_comment);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		Intent in = next(used);
		assertEquals("1", in.getStringExtra("gid"));
		SendCommentActivity a = start(SendCommentActivity.class, in);

		click(a, R.id.send);
		assertEquals("请先填写内容", toast());
		((EditText) a.findViewById(R.id.editText_write_comment)).setText("火锅很好吃");
		click(a, R.id.send);
		waitFor(() -> "评论成功".equals(toast()));
		assertTrue(a.isFinishing());
		// After commenting, the screen starts the order list again, which now marks item 0 as
		// commented and hides its comment button.
		MyOrderActivity again = start(MyOrderActivity.class, next(a));
		waitForRows(list(again, R.id.myorder_lv_id), 1);
		row = row(list(again, R.id.myorder_lv_id), 0);
		assertEquals(View.VISIBLE, item(row, 0).findViewById(R.id.yes_comment).getVisibility());
		assertEquals(View.GONE, item(row, 0).findViewById(R.id.go_comment).getVisibility());
	}

	@Test
	public void refusedDeleteAndNoNetwork() {
		MyActivity my = my();
		// Both lists show the same unpaid order. Deleting through the second after the first
		// succeeded gives the failure toast, and its row stays.
		MyOrderActivity first = orders(my, R.id.layout_nopay_order, 1), second = orders(my, R.id.layout_nopay_order, 1);
		delete(first);
		waitFor(() -> "删除成功".equals(toast()));
		delete(second);
		waitFor(() -> "删除失败".equals(toast()));
		assertEquals(1, list(second, R.id.myorder_lv_id).getAdapter().getCount());

		offline();
		click(my, R.id.layout_use_order);
		assertEquals(View.VISIBLE, start(MyOrderActivity.class, next(my)).findViewById(R.id.show_noNetwork).getVisibility());
		// Offline, order 3's detail shows the no-network view, and a comment submitted offline
		// gets the network toast.
		Intent in = new Intent(context(), OrderInfoActivity.class).putExtra("orderId", "3");
		OrderInfoActivity info = start(OrderInfoActivity.class, in);
		assertEquals(View.VISIBLE, info.findViewById(R.id.show_noNetwork).getVisibility());
		SendCommentActivity comment = start(SendCommentActivity.class);
		((EditText) comment.findViewById(R.id.editText_write_comment)).setText("好");
		click(comment, R.id.send);
		assertEquals("网络不可用，请检查网络设置", toast());
	}
}
