/*
 * Starts JPush with debug mode off when the process starts, and keeps a list of open activities
 * that register and unregister themselves, so exitSystem can finish each of them at once.
 */
package com.renrorio.snly.application;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

public class StsApplication extends Application {

	// 打开着的界面
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	public void register(Activity activity) {
		activities.add(activity);
	}

	public void unregister(Activity activity) {
		activities.remove(activity);
	}

	// 退出系统：关闭所有界面
	public void exitSystem(Activity activity) {
		// Iterates over a copy, because finishing may lead to unregister calls that change the
		// list during the loop.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}
}
