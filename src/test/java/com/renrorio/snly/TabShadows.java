/*
 * Robolectric shadows that let a TabActivity's TabHost start real tab activities. Four of the
 * shadows declare no methods, so the shadowed classes' own code runs. StartingLocalActivityManager
 * replaces how LocalActivityManager starts and finds activities. Each tab id is built once through
 * Robolectric, kept in started, and handed back on later calls, and the last one becomes current.
 */
package com.renrorio.snly;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Shadows that let MainActivity's TabHost really start each tab's activity, as a device does. */
public class TabShadows {
	/**
	 * These are the five shadow classes, in the form a Robolectric Config shadows list takes.
	 */
	public static final Class<?>[] ALL = { PassActivityGroup.class, PassTabActivity.class, PassTabHost.class,
			PassTabSpec.class, StartingLocalActivityManager.class };

	/**
	 * It adds nothing, so ActivityGroup runs its own code with ShadowActivity's behaviour
	 * inherited.
	 */
	@Implements(ActivityGroup.class)
	public static class PassActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class PassTabActivity extends PassActivityGroup {
	}

	@Implements(TabHost.class)
	public static class PassTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PassTabSpec {
	}

	/** Builds each tab's activity with Robolectric, its parent set to the tab activity. */
	@Implements(LocalActivityManager.class)
	public static class StartingLocalActivityManager {
		/**
		 * This is the manager being shadowed, read only for its mParent field.
		 */
		@RealObject
		LocalActivityManager real;
		/**
		 * Keyed by tab id, so switching back to a tab reuses its activity and its list state.
		 */
		final Map<String, Activity> started = new HashMap<String, Activity>();
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A repeated id returns the cached activity without running its lifecycle again.
			current = started.get(id);
			if (current == null) {
				// The intent must name an explicit component, because the class is loaded by that
				// name.
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// The parent is set before setup(), so the tab activity already sees the
				// TabActivity as its parent during onCreate.
				shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				current = c.setup().get();
				started.put(id, current);
			}
			// TabHost takes the tab's content from this Window's decor view.
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// This is null for an id that has never been started.
			return started.get(id);
		}
	}
}
