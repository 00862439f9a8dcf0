/*
 * Drives the address screens against ShopServer through the AppTest helpers. Each test logs in,
 * starts activities from the intents the previous screen fired, types into forms, and runs the
 * main looper until rows or toasts appear before asserting. The first test takes one address
 * through add, change and delete, the second checks what the list returns to a caller choosing an
 * address, and the third covers local form checks, a server refusal and starting offline.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.snly.activity.AddAddressActivity;
import com.renrorio.snly.activity.MyActivity;
import com.renrorio.snly.activity.MyAddressActivity;
import com.renrorio.snly.activity.UpdateAddressActivity;
import com.renrorio.snly.server.ShopServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses from my centre (list, add, change, delete) and choosing one for an order. */
public class AddressTest extends AppTest {

	/**
	 * Row text of the seed address, its fields separated by two spaces as the list shows them.
	 */
	private static final String HOME = "张三  13800000000  四川省遂宁市船山区  明月路1号";

	/** The address list that my centre's entry opens, loaded. */
	private static MyAddressActivity fromMyCentre(int rows) {
		login();
		MyActivity my = start(MyActivity.class);
		click(my, R.id.layout_my_address);
		return open(next(my), rows);
	}

	/**
	 * Waits for at least rows entries, since the adapter is filled only after the server answers.
	 */
	private static MyAddressActivity open(Intent in, int rows) {
		MyAddressActivity a = start(MyAddressActivity.class, in);
		waitForRows(list(a), rows);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.myaddress_lv_id);
	}

	/**
	 * Asks the adapter for a fresh row view, so rows not laid out on screen can be read too.
	 */
	private static View row(Activity a, int i) {
		return list(a).getAdapter().getView(i, null, list(a));
	}

	private static String rowText(Activity a, int i) {
		return ((TextView) row(a, i).findViewById(R.id.address_info)).getText().toString();
	}

	/** Types into the form (null keeps a field) and commits it. */
	private static void fill(Activity a, String name, String tel, String area, String info) {
		int[] ids = { R.id.add_address_name, R.id.add_address_tel, R.id.add_address_area, R.id.add_address_info };
		String[] values = { name, tel, area, info };
		for (int i = 0; i < 4; i++) {
			if (values[i] != null) {
				((EditText) a.findViewById(ids[i])).setText(values[i]);
			}
		}
		click(a, R.id.add_commit);
	}

	@Test
	public void addChangeAndDeleteAddresses() {
		MyAddressActivity list = fromMyCentre(1);
		assertEquals(HOME, rowText(list, 0));
		click(list, R.id.search_img_id);
		AddAddressActivity add = start(AddAddressActivity.class, next(list));
		assertEquals("添加地址", ((TextView) add.findViewById(R.id.page_title)).getText().toString());
		// The empty name is refused locally; the area and info typed here stay in the form for the
		// next fill.
		fill(add, "", null, "四川省遂宁市安居区", "柳树街2号");
		assertEquals("请填写完整的地址信息", toast());
		// Only name and tel change, so this commit reuses the area and info left by the refused
		// try.
		fill(add, "李四", "19900000000", null, null);
		waitFor(add::isFinishing);
		assertEquals("操作成功", toast());
		list = open(next(add), 2);
		assertEquals("李四  19900000000  四川省遂宁市安居区  柳树街2号", rowText(list, 1));

		row(list, 1).findViewById(R.id.revise).performClick();
		UpdateAddressActivity change = start(UpdateAddressActivity.class, next(list));
		assertEquals("李四", ((EditText) change.findViewById(R.id.add_address_name)).getText().toString());
		fill(change, null, null, null, "柳树街3号");
		waitFor(change::isFinishing);
		list = open(next(change), 2);
		assertEquals("李四  19900000000  四川省遂宁市安居区  柳树街3号", rowText(list, 1));

		row(list, 1).findViewById(R.id.address_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MyAddressActivity shown = list;
		// The adapter drops to one row only once the server's reply is handled, so this wait
		// precedes the toast check.
		waitFor(() -> list(shown).getAdapter().getCount() == 1);
		assertEquals("删除成功", toast());
		assertEquals(HOME, rowText(list, 0));
		// Reopening from my centre still shows one row, so the delete reached the server, not just
		// the adapter.
		assertEquals(1, list(fromMyCentre(1)).getAdapter().getCount());
	}

	@Test
	public void chooseAnAddressForAnOrder() {
		login();
		// SubmitOrderActivity starts the list for a result, without a type
		ActivityController<MyAddressActivity> c = Robolectric.buildActivity(MyAddressActivity.class,
				new Intent(context(), MyAddressActivity.class)).setup();
		MyAddressActivity choose = c.get();
		waitForRows(list(choose), 1);
		// 回到本页时重新加载没成功：点的仍是列表显示着的地址
		ShopServer.fail();
		// With ShopServer.fail() in effect the reload on resume ends with the no-data view, yet a
		// click on row 0 still returns the address listed before.
		c.pause().resume();
		waitFor(() -> choose.findViewById(R.id.show_noData).getVisibility() == View.VISIBLE);
		list(choose).performItemClick(null, 0, 0);
		assertTrue(choose.isFinishing());
		// The returned info joins fields with three spaces, unlike the two in the row text.
		assertEquals(600, shadowOf(choose).getResultCode());
		Intent answer = shadowOf(choose).getResultIntent();
		assertEquals("1", answer.getStringExtra("id"));
		assertEquals("张三   13800000000   四川省遂宁市船山区   明月路1号", answer.getStringExtra("info"));

		ShopServer.reset();
		MyAddressActivity leave = open(new Intent(context(), MyAddressActivity.class), 1);
		click(leave, R.id.back_img_id);
		// Leaving by back without choosing gives result code 601 instead of 600.
		assertEquals(601, shadowOf(leave).getResultCode());
		// from my centre the list only manages addresses
		assertFalse(list(fromMyCentre(1)).performItemClick(null, 0, 0));
	}

	@Test
	public void formMistakesRefusalsAndNoNetwork() {
		login();
		AddAddressActivity add = start(AddAddressActivity.class);
		// The five-digit phone is refused at once, before any reply from the server.
		fill(add, "张三", "12345", "四川省遂宁市船山区", "明月路1号");
		assertEquals("请输入正确的手机号码", toast());
		// 回车键按下再抬起只提交一次
		ShadowToast.reset();
		EditText info = add.findViewById(R.id.add_address_info);
		// Counting toasts after the reset shows how many commits one Enter press, down and up,
		// caused.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, ShadowToast.shownToastCount());
		fill(add, null, "13800000000", null, null);
		// Every field now passes the local checks, and the server refuses the copy of an existing
		// address, so the form stays open.
		waitFor(() -> "该地址已存在".equals(toast()));
		assertFalse(add.isFinishing());

		offline();
		// Started offline, the list shows the no-network view and disables its add button.
		MyAddressActivity list = start(MyAddressActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.show_noNetwork).getVisibility());
		assertFalse(list.findViewById(R.id.search_img_id).isEnabled());
	}
}
