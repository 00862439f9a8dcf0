/*
 * Measures and empties three folders: the app cache directory, the image cache folder from
 * Constant, and the folder holding the app's databases. cleanDatabases first deletes every
 * database by name, then removes whatever is left inside the three folders, keeping the folders
 * themselves.
 */
package com.renrorio.snly.utils;

import android.content.Context;

import com.renrorio.snly.constant.Constant;

import java.io.File;

/**
 * 缓存(应用缓存目录、图片缓存)和本地数据库的大小及清除
 */
public class ClearData {

	private static File[] dirs(Context context) {
		// getDatabasePath with any name gives a file inside the database folder, so its parent is
		// that folder.
		return new File[] { context.getCacheDir(), new File(Constant.IMG_CACHE_PATH),
				context.getDatabasePath("x").getParentFile() };
	}

	// 大小，单位KB
	public static Double showLength(Context context) {
		long size = 0;
		for (File dir : dirs(context)) {
			size += length(dir);
		}
		// For example, 2048 bytes in total gives 2.0.
		return size / 1024d;
	}

	public static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
		for (File dir : dirs(context)) {
			delete(dir);
		}
	}

	private static long length(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				size += length(c);
			}
		}
		return size;
	}

	// 删除目录下的文件，保留目录本身
	private static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
				c.delete();
			}
		}
	}
}
