package com.renrorio.snly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.renrorio.snly.beans.LoginInfo;
import com.renrorio.snly.server.ShopServer;
import com.renrorio.snly.utils.SharePerfenceUtil;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the shop server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.PassActivityGroup.class, TabShadows.PassTabActivity.class, TabShadows.PassTabHost.class,
		TabShadows.PassTabSpec.class, TabShadows.StartingLocalActivityManager.class })
public abstract class AppTest {

	@Before
	public void startServer() {
		ShopServer.startOnce();
		ShopServer.reset();
		PayTask.setTestPaid(false);
		FrontiaAuthorization.setTestAccount(null, null, null);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds, while the app's background threads work; a condition that
	 * throws (a view not filled yet) is not met yet.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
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
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context(), cls));
	}

	protected static void offline() {
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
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
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
