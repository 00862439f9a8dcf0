/*
 * Serves pictures through a file cache at a path the caller chooses, and offers an MD5 hex digest
 * of a string. A cached file is decoded and returned at once; otherwise loadImage returns null, a
 * pool task downloads the URL, moves the file into place and decodes it. The result reaches the
 * callback on the main thread through the shared main-looper handler.
 */
package com.renrorio.snly.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 图片的文件缓存：有缓存直接返回，否则后台下载存入缓存后在主线程回调
 */
public class ImageUtil {

	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String imagePath);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// b & 0xff turns the signed byte into 0 to 255, so each byte gives exactly two
				// lowercase hex digits: a 16-byte digest makes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Bitmap loadImage(final String cachePath, final String url, final ImageCallback callback) {
		if (new File(cachePath).exists()) {
			return BitmapFactory.decodeFile(cachePath);
		}
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					File file = new File(cachePath);
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					// Downloading into a .tmp file and renaming it afterwards keeps a half-written
					// file off cachePath, where the exists() check would take it as cached.
					File tmp = new File(cachePath + ".tmp");
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) != -1) {
							out.write(b, 0, n);
						}
					} finally {
						conn.disconnect();
					}
					tmp.renameTo(file);
					bitmap = BitmapFactory.decodeFile(cachePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On any failure bitmap stays null, and the callback still runs, with null.
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.loadImage(result, cachePath);
					}
				});
			}
		});
		return null;
	}
}
