package com.renrorio.snly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.activity.LoadingActivity;
import com.renrorio.snly.activity.MainActivity;
import com.renrorio.snly.beans.LoginInfo;
import com.renrorio.snly.server.ShopServer;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the shop server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.PassActivityGroup.class, TabShadows.PassTabActivity.class, TabShadows.PassTabHost.class,
		TabShadows.PassTabSpec.class, TabShadows.StartingLocalActivityManager.class })
public abstract class AppTest {

	// The server starts once per JVM and is reset before each test. Payment starts unpaid and no
	// account is set.
	@Before
	public void startServer() {
		ShopServer.startOnce();
		ShopServer.reset();
		PayTask.setTestPaid(false);
		FrontiaAuthorization.setTestAccount(null, null, null);
	}

	/**
	 * Waits until every task handed so far to the app's background pool and to the picture loader has ended. Each test
	 * ends with it: Robolectric's reset would drop a shared-preferences write that a task still waits on, and a result
	 * posted after the reset would reach the next test's views.
	 */
	@After
	public void finishBackgroundTasks() {
		// The thread counts must equal each pool's size. Fewer would return while threads are
		// still busy, and more would wait until the timeout.
		finishTasks(ThreadPoolManager.getInstance()::addTask, 5);
		// Reads FinalBitmap's private "pool" field by reflection, so renaming that field breaks
		// this.
		ExecutorService pictures = ReflectionHelpers.getField(FinalBitmap.create(context()), "pool");
		finishTasks(pictures, 3);
	}

	/** As many tasks as the pool has threads, each waiting for the others, run only once the tasks before them have ended. */
	private static void finishTasks(Executor pool, int threads) {
		// Each task waits until all have started, which can only happen once every thread is free
		// of earlier tasks.
		CountDownLatch all = new CountDownLatch(threads);
		for (int i = 0; i < threads; i++) {
			pool.execute(() -> {
				all.countDown();
				await(all);
			});
		}
		await(all);
	}

	protected static void await(CountDownLatch latch) {
		try {
			// A 60 s limit fails the test instead of hanging it.
			assertTrue("timed out", latch.await(60, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds, while the app's background threads work; a condition that
	 * throws (a view not filled yet) is not met yet.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// Exceptions from the condition are retried until the 30 s deadline, then rethrown so the
		// real cause shows.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs everything background threads have posted to the main looper before checking.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Gives background threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context(), cls));
	}

	/** Takes the network away; gives the one there was, for online(). */
	protected static NetworkInfo offline() {
		// The old network is returned so a test can restore it with online().
		NetworkInfo was = connectivity().getActiveNetworkInfo();
		online(null);
		return was;
	}

	protected static void online(NetworkInfo net) {
		shadowOf(connectivity()).setActiveNetworkInfo(net);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The seed user, logged in as LoginActivity leaves it. */
	protected static void login() {
		LoginInfo info = new LoginInfo();
		info.setId("1");
		info.setName("测试用户");
		info.setTel("13800000000");
		SharePerfenceUtil.setUserInfo(context(), info);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForRows(ListView list, int rows) {
		// At least rows, so extra rows do not stall the wait.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
	}

	protected static Intent next(Activity a) {
		// Each call consumes one started intent; a second call gives the next one or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The splash run until it has gone on: it has located the user and asked the server for the share content. */
	protected static LoadingActivity splash() {
		LoadingActivity loading = start(LoadingActivity.class);
		waitFor(() -> loading.isFinishing());
		return loading;
	}

	/** MainActivity started, on its tab i; gives the tab's activity. */
	protected static Activity tab(int i) {
		MainActivity main = start(MainActivity.class);
		main.getTabHost().setCurrentTab(i);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of view id in row of a list. */
	protected static String text(AdapterView<?> list, int row, int id) {
		return text(list.getAdapter().getView(row, null, list), id);
	}

	/** The names now in an XListView (its header and footer left out), each followed by ';'. */
	protected static String names(ListView list, int nameId) {
		if (list.getAdapter() == null) {
			return "";
		}
		// XListView wraps its adapter with header and footer. The cast fails for a list without
		// that wrapper.
		android.widget.ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			s.append(text(a.getView(i, null, list), nameId)).append(';');
		}
		return s.toString();
	}

	/** A finger on the list: ACTION_DOWN, ACTION_MOVE or ACTION_UP at height y. */
	protected static void touch(ListView l, int action, float y) {
		// Down time and event time are equal, and x is fixed at 10.
		l.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/** The pop-up shown last. */
	protected static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks a row of the pop-up's list. */
	protected static void pick(int listId, int row) {
		PopupWindow pop = pop();
		assertTrue(pop.isShowing());
		ListView l = (ListView) pop.getContentView().findViewById(listId);
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
	}

	/** Posts the fields to one of the app's *_url strings, the way the screens post. */
	protected static String post(int url, String... fields) {
		// platform_id and business_id go with every post. A field of the same name overrides them.
		Map<String, String> pram = new HashMap<String, String>();
		pram.put("platform_id", context().getString(R.string.platform_id));
		pram.put("business_id", context().getString(R.string.business_id));
		// Fields come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			pram.put(fields[i], fields[i + 1]);
		}
		// The URL is the ip string followed by the given path string.
		return new HttpUtil().doPost(context().getString(R.string.ip) + context().getString(url), pram);
	}
}
