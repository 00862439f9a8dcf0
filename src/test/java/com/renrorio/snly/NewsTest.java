/*
 * Robolectric tests for the news tab and the news detail screen. The list's adapter carries a
 * pull-to-refresh header at position 0 and a load-more footer at the end, so rows() subtracts two
 * and title() reads data row n at adapter position n + 1. The tests cover paging (ten rows, then
 * one more, then the no-more toast), pull-to-refresh by synthesized touches, and filtering through
 * the class pop-up. They also cover the offline copy saved after a successful load, picture
 * replacement in recycled rows, and favouriting from the detail screen before and after login.
 */
package com.renrorio.snly;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.activity.InformationActivity;
import com.renrorio.snly.activity.InformationInfoActivity;
import com.renrorio.snly.activity.LoginActivity;
import com.renrorio.snly.view.MyViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab (classes, list, refresh, load-more, offline copy) and news detail with favourites. */
public class NewsTest extends AppTest {

	private static InformationActivity newsTab() {
		InformationActivity news = (InformationActivity) tab(1);
		waitForRows(list(news), 3);
		return news;
	}

	private static ListView list(InformationActivity a) {
		return (ListView) a.findViewById(R.id.dynamic_listView);
	}

	/** Rows without XListView's header and footer. */
	private static int rows(ListView l) {
		// Gives 0 both before an adapter exists and when only the header and footer are present.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
	}

	private static String title(ListView l, int row) {
		// row + 1 skips the header, so title(l, 0) reads the first news item.
		return text(l.getAdapter().getView(row + 1, null, l), R.id.information_name);
	}

	/** Opens the class pop-up with the title bar's class button. */
	private static ListView classPop(InformationActivity a) {
		click(a, R.id.search_img_id);
		PopupWindow pop = pop();
		assertTrue(pop.isShowing());
		return (ListView) pop.getContentView().findViewById(R.id.list_class);
	}

	private static String collects() {
		return post(R.string.collect_list_url, "uid", "1");
	}

	@Test
	public void newsTabClassesRefreshAndLoadMore() {
		InformationActivity news = newsTab();
		ListView l = list(news);
		// The first page holds ten items.
		waitFor(() -> rows(l) == 10);
		assertEquals("周末去哪儿：大英死海", title(l, 0));

		// 加载更多：点列表底部的"查看更多"
		ListAdapter adapter = l.getAdapter();
		// The last adapter position is the footer, and its content view carries the load-more
		// click.
		View more = adapter.getView(adapter.getCount() - 1, null, l).findViewById(R.id.xlistview_footer_content);
		assertTrue(more.performClick());
		waitFor(() -> rows(l) == 11);
		assertEquals("春季招聘会下周举办", title(l, 10));
		assertTrue(more.performClick());
		// The second load-more finds no further data, so the no-more toast appears and the count
		// stays at 11.
		waitFor(() -> context().getString(R.string.goods_not_more_data).equals(toast()));
		assertEquals(11, rows(l));

		// 下拉刷新：按住列表往下拖再松开，重新取第一页
		touch(l, MotionEvent.ACTION_DOWN, 0);
		// A 300-pixel drag from y 0, released at the same point, pulls the header and triggers a
		// refresh that reloads only the first page, back to ten rows.
		touch(l, MotionEvent.ACTION_MOVE, 300);
		touch(l, MotionEvent.ACTION_UP, 300);
		waitFor(() -> rows(l) == 10);

		// 分类弹框：选"优惠活动"，列表只剩这一类
		ListView classes = classPop(news);
		assertEquals(4, classes.getAdapter().getCount());
		// Position 2 of the four classes is the one whose filter leaves three items.
		classes.performItemClick(null, 2, 0);
		// Advances the main looper by 500 ms so any delayed pop-up dismissal runs before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(pop().isShowing());
		waitFor(() -> rows(l) == 3);
		assertEquals("丽人坊开业酬宾", title(l, 0));

		// 再打开弹框，上次选的分类仍标为选中
		classes = classPop(news);
		int chosen = Color.parseColor(context().getString(R.color.select_blue));
		for (int i = 0; i < 4; i++) {
			TextView name = (TextView) classes.getAdapter().getView(i, null, classes).findViewById(R.id.item_name);
			// Only the class at position 2 may have the selected colour; the other three must not.
			assertEquals(i == 2, name.getCurrentTextColor() == chosen);
		}
	}

	@Test
	public void noNetworkThenRetryThenOfflineCopy() {
		// Keeps the returned NetworkInfo so online() can restore it later.
		NetworkInfo net = offline();
		InformationActivity news = (InformationActivity) tab(1);
		assertEquals(View.VISIBLE, news.findViewById(R.id.show_noNetwork).getVisibility());

		// 网络恢复后点"点击刷新"，列表和分类取自服务器并存入离线库
		online(net);
		click(news, R.id.update_data);
		waitFor(() -> rows(list(news)) == 10);
		assertEquals(View.GONE, news.findViewById(R.id.show_noNetwork).getVisibility());

		// 再断网打开：显示离线的列表和分类，下拉刷新提示无网络，打开详情显示无网络
		offline();
		// With the copy stored by the earlier load, the tab fills both its list and its classes
		// while offline.
		InformationActivity again = newsTab();
		ListView l = list(again);
		assertEquals(10, rows(l));
		assertEquals("周末去哪儿：大英死海", title(l, 0));
		assertEquals(4, classPop(again).getAdapter().getCount());
		touch(l, MotionEvent.ACTION_DOWN, 0);
		touch(l, MotionEvent.ACTION_MOVE, 300);
		touch(l, MotionEvent.ACTION_UP, 300);
		// Pulling to refresh offline only gives the network toast.
		assertEquals(context().getString(R.string.net_work_not_use), toast());
		// Position 1 is the first news row after the header.
		l.performItemClick(null, 1, 0);
		InformationInfoActivity info = start(InformationInfoActivity.class, next(again));
		assertEquals(View.VISIBLE, info.findViewById(R.id.show_noNetwork).getVisibility());
		// The favourite button stays disabled when the detail could not load.
		assertFalse(info.findViewById(R.id.search_img_id).isEnabled());
	}

	@Test
	public void offlineRefreshWithCopyClosesItsProgress() {
		NetworkInfo net = offline();
		InformationActivity news = (InformationActivity) tab(1);
		assertEquals(View.VISIBLE, news.findViewById(R.id.show_noNetwork).getVisibility());
		// 有网时另一资讯页存下离线副本，再断网点"点击刷新"：显示副本，进度框关掉
		online(net);
		newsTab();
		offline();
		click(news, R.id.update_data);
		assertEquals(View.GONE, news.findViewById(R.id.show_noNetwork).getVisibility());
		assertEquals(10, rows(list(news)));
		// No progress dialog may remain once the copy is shown, so the activity's dialog field
		// must be null.
		assertEquals(null, news.dialog);
	}

	@Test
	public void recycledRowDropsThePictureOfTheRowBefore() {
		ListView l = list(newsTab());
		View row = l.getAdapter().getView(1, null, l);
		ImageView icon = (ImageView) row.findViewById(R.id.information_image_view_id);
		waitFor(() -> icon.getDrawable() != null);
		Drawable first = icon.getDrawable();
		// 滚动时这一行视图给了第 9 条，它的图还在下载
		ReflectionHelpers.<LruCache<?, ?>>getField(FinalBitmap.create(context()), "cache").evictAll();
		l.getAdapter().getView(9, row, l);
		// Reusing the view for position 9 must replace the first row's drawable at once instead of
		// leaving it until the new picture arrives.
		assertTrue(icon.getDrawable() != first);
	}

	@Test
	public void newsDetailPicturesAndFavouriteAfterLogin() {
		InformationActivity news = newsTab();
		list(news).performItemClick(null, 1, 0);
		Intent open = next(news);
		InformationInfoActivity info = start(InformationInfoActivity.class, open);
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.information_info_name).equals("周末去哪儿：大英死海"));
		assertEquals("    漂浮体验，老少皆宜。", text(info.getWindow().getDecorView(), R.id.information_info_content));
		MyViewPager pics = (MyViewPager) info.findViewById(R.id.information_viewpager);
		waitFor(() -> pics.getAdapter() != null);
		// This news item has two pictures in its pager.
		assertEquals(2, pics.getAdapter().getCount());

		// 未登录点收藏：提示登录，去登录
		click(info, R.id.search_img_id);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		// Idling the main looper lets the confirm click start the login intent before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());

		// 登录后收藏，服务器的收藏列表里有它
		login();
		click(info, R.id.search_img_id);
		waitFor(() -> context().getString(R.string.collect_successd).equals(toast()));
		// Checks the raw JSON of the server's favourites for this item's type_id entry.
		assertTrue(collects().contains("\"type_id\":\"9\""));

		// 再打开详情：显示已收藏，点一下取消收藏
		InformationInfoActivity again = start(InformationInfoActivity.class, open);
		waitFor(() -> text(again.getWindow().getDecorView(), R.id.information_info_name).length() > 0);
		// A tap on the already favourited item cancels it, and the entry leaves the server's list.
		click(again, R.id.search_img_id);
		waitFor(() -> context().getString(R.string.cancelcollect_successd).equals(toast()));
		assertFalse(collects().contains("\"type_id\":\"9\""));
	}

	@Test
	public void unknownNewsShowsNoData() {
		// An id the server does not know gives the no-data toast and hides the picture area.
		InformationInfoActivity info = start(InformationInfoActivity.class,
				new Intent(context(), InformationInfoActivity.class).putExtra("information_id", "99"));
		waitFor(() -> context().getString(R.string.not_hint_data).equals(toast()));
		waitFor(() -> info.findViewById(R.id.layout_show_img).getVisibility() == View.GONE);
	}
}
