/*
 * Offers an update as soon as it is constructed; the confirm button starts download, which shows a
 * progress dialog and copies version.getPath() into snly.apk on a pool thread. Progress and
 * outcome come back through a main-looper handler. A finished file goes to the system installer; a
 * failed or cancelled one is deleted. The static cancel flag links the cancel button,
 * UserCancleDownload and the copy loop.
 */
package com.renrorio.snly.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renrorio.snly.beans.Version;
import com.renrorio.snly.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：提示新版本，下载安装包(显示进度)后交给系统安装
 */
public class UpdateUtil {

	/**
	 * Static and volatile so a cancel set on the UI thread is seen by the download thread at its
	 * next loop check; download() clears it before each start.
	 */
	private static volatile boolean cancel;
	private final Context context;
	private final Version version;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateUtil(Context context, Version version) {
		this.context = context;
		this.version = version;
		new AlertDialog.Builder(context).setTitle("版本更新")
				.setMessage("发现新版本" + version.getVersion() + "\n" + version.getContent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	// 用户取消下载
	public static void UserCancleDownload() {
		cancel = true;
	}

	private void download() {
		cancel = false;
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载新版本");
		dialog.setMax(100);
		// Back cannot close the dialog, so its 取消 button is the way to stop the download from the
		// dialog.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				UserCancleDownload();
			}
		});
		dialog.show();
		// 存到应用在SD卡上的目录(图片缓存目录的上一级)
		final File file = new File(new File(Constant.IMG_CACHE_PATH).getParentFile(), "snly.apk");
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(version.getPath()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					int total = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] b = new byte[8192];
						int n, last = 0;
						long done = 0;
						while (!cancel && (n = in.read(b)) != -1) {
							out.write(b, 0, n);
							done += n;
							// Computed in long so large files cannot overflow, and 0 while the
							// length is unknown (-1); with total 2,000,000, 20,000 bytes give 1. A
							// post happens only when the percent changes.
							final int p = total > 0 ? (int) (done * 100 / total) : 0;
							if (p != last) {
								last = p;
								handler.post(new Runnable() {
									@Override
									public void run() {
										dialog.setProgress(p);
									}
								});
							}
						}
					} finally {
						conn.disconnect();
					}
					// A cancel ends the loop just like end of stream, so success also needs cancel
					// to be false here.
					ok = !cancel;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (success) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK lets the installer start even when context is not an
							// Activity.
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(it);
						} else {
							// A user cancel deletes the partial file without a toast; other
							// failures toast.
							file.delete();
							if (!cancel) {
								Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		});
	}
}
