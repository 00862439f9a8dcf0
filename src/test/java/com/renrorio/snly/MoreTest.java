/*
 * Robolectric tests drive the more tab and the two screens it opens. Each test gets the tab's
 * activity through more(), and open() reaches a sub-screen by clicking a row, checking the class
 * named by the next started intent and starting that activity with it. The tests cover five
 * things: an update that is offered, downloaded as a zip archive and handed to the package
 * installer; the cache size before and after clearing; the push checkbox stopping and resuming
 * JPush; the message form's empty, failing and succeeding submissions; and the about screen loaded
 * from the server and shown offline.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.activity.AboatWeActivity;
import com.renrorio.snly.activity.LeaveMessageActivity;
import com.renrorio.snly.activity.MoreActivity;
import com.renrorio.snly.server.ShopServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more tab (update, clear cache, push switch), leaving a message, about us. */
public class MoreTest extends AppTest {

	/**
	 * Casts whatever activity tab index 4 holds, so a different activity there fails with
	 * ClassCastException.
	 */
	static MoreActivity more() {
		return (MoreActivity) tab(4);
	}

	static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		click(from, row);
		Intent it = next(from);
		// Comparing class names catches a row that opens the wrong screen before any activity is
		// built from the intent.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return start(cls, it);
	}

	@Test
	public void updateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		MoreActivity more = more();
		// Reads the private versionBean field by reflection and clicks only once the version check
		// has stored a result.
		waitFor(() -> ReflectionHelpers.getField(more, "versionBean") != null);
		click(more, R.id.layout_more_banben);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本1.1"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the last polled intent. The && stops
		// getAction on a null intent, and polling skips any started intent that is not
		// ACTION_VIEW.
		waitFor(() -> (install[0] = next(more)) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// Only the parent folder and file name are compared, so the storage root the download
		// lands under does not matter.
		assertEquals("snly/snly.apk", apk.getParentFile().getName() + "/" + apk.getName());
		byte[] b = Files.readAllBytes(apk.toPath());
		// Every zip archive, and so every APK, begins with the two bytes PK.
		assertEquals("PK", new String(b, 0, 2));
	}

	@Test
	public void clearCacheShowsTheSizeBeforeAndAfter() throws Exception {
		RandomAccessFile f = new RandomAccessFile(new File(context().getCacheDir(), "pic"), "rw");
		// 3 * 1024 * 1024 bytes is 3 MB, so the shown size should start with 3.0. setLength gives
		// the file that size without writing content.
		f.setLength(3 * 1024 * 1024);
		f.close();
		MoreActivity more = more();
		String before = text(more, R.id.showdata);
		assertTrue(before, before.startsWith("3.0"));
		click(more, R.id.layout_more_showdata);
		// The optional extra digit lets a slightly larger total, such as 3.01MB, still match.
		assertTrue(toast(), toast().matches("已为您清除缓存3\\.0\\d?MB"));
		assertEquals("0.0MB", text(more, R.id.showdata));
		// A second clear on the emptied cache gives the nothing-to-clear toast instead of a size.
		click(more, R.id.layout_more_showdata);
		assertEquals("暂无需要清除的缓存", toast());
	}

	@Test
	public void pushSwitchStopsAndResumesPush() {
		MoreActivity more = more();
		CheckBox push = (CheckBox) more.findViewById(R.id.set_push);
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(context()));
		// A second more() lookup checks that the switch still reads unchecked when fetched again,
		// not only on the clicked view.
		assertFalse(((CheckBox) more().findViewById(R.id.set_push)).isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(context()));
	}

	@Test
	public void keysOtherThanBackAreLeftToTheSystem() {
		// A false return means the activity did not consume the volume key.
		assertFalse(more().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void leaveMessage() {
		LeaveMessageActivity leave = open(more(), R.id.layout_more_leave_message, LeaveMessageActivity.class);
		click(leave, R.id.commit_message);
		assertEquals("请先填写内容", toast());
		EditText content = (EditText) leave.findViewById(R.id.editText_write_comment);
		content.setText("希望多些本地特产");
		// The eight characters typed give the counter 8 of 80.
		assertEquals("8/80", text(leave, R.id.tv_et_count_id));
		// 没发出去的留言不清空
		ShopServer.fail();
		click(leave, R.id.commit_message);
		// Submission finishes asynchronously, so the test polls for the failure toast and then
		// checks that the text was kept.
		waitFor(() -> "提交失败".equals(toast()));
		assertEquals("希望多些本地特产", content.getText().toString());
		// reset() restores normal server replies, so the retry succeeds and the form finishes
		// itself.
		ShopServer.reset();
		click(leave, R.id.commit_message);
		waitFor(() -> "提交成功".equals(toast()));
		assertTrue(leave.isFinishing());
	}

	@Test
	public void aboutUsShowsWhatTheServerSays() {
		AboatWeActivity about = open(more(), R.id.layout_more_aboat, AboatWeActivity.class);
		waitFor(() -> text(about, R.id.aboat_content).length() > 0);
		assertEquals("遂宁旅游购物平台，汇聚本地商家与特色商品。", text(about, R.id.aboat_content));
		assertEquals("联系电话：0825-2220000", text(about, R.id.aboat_tel));
		// After going offline, a freshly started about screen shows the network toast and leaves
		// its content empty.
		offline();
		AboatWeActivity down = start(AboatWeActivity.class);
		assertEquals("网络不可用，请检查网络设置", toast());
		assertEquals("", text(down, R.id.aboat_content));
	}
}
