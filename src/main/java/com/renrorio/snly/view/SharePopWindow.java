/*
 * A full-screen popup that shares an image and link to one of four social targets through Baidu
 * Frontia's social share API. The constructor registers client ids, inflates the layout, looks up
 * the target views and attaches click handlers, in that order. A click writes the bitmap as a PNG
 * and fills the share content with title, text, link and image. It then starts the share for the
 * tapped target and dismisses the popup. Each share outcome shows a toast and calls
 * PopCallback.isDone(true).
 */
package com.renrorio.snly.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.renrorio.snly.R;
import com.renrorio.snly.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharePopWindow extends PopupWindow implements OnClickListener {
	/**
	 * Display width and height read in initpopwindow; the popup is sized to them.
	 */
	private int width;
	private int hight;

	private View mMenuView;

	public ImageView btn_share_cancel_id;
	LinearLayout llay_wx_id, llay_qq_id, llay_tenxun_id, llay_sina_id;
	private ShareListener shareListener;
	/**
	 * The image to share. When null, saveIMG captures the activity window and stores the result
	 * here, so later clicks reuse that capture.
	 */
	Bitmap bitmap = null;
	String apkName = "";
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	Activity activity;
	/**
	 * Used as the link URL of the shared content.
	 */
	String path;

	private FrontiaSocialShare mSocialShare;
	PopCallback callback;

	/**
	 * initpopwindow must run first, because initfindviewbyid searches mMenuView, and initlistener
	 * needs the views found there.
	 */
	public SharePopWindow(Activity act, Bitmap map, String apkName, String path, PopCallback callback) {
		super(act);
		activity = act;
		this.path = path;
		bitmap = map;
		// A null or empty name keeps the default empty title.
		if (apkName != null && !apkName.equals(""))
			this.apkName = apkName;
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(activity);
		mSocialShare.setClientId(MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
		mSocialShare.setClientId(MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientId(MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
		mSocialShare.setClientId(MediaType.SINAWEIBO.toString(), "YOUR_SINAWEIBO_APP_KEY");
		mSocialShare.setClientId(MediaType.BAIDU.toString(), "YOUR_BAIDU_API_KEY");
		this.callback = callback;

		initpopwindow();
		initfindviewbyid();
		initlistener();

	}

	/**
	 * saveIMG has to run first: it assigns file and the image URI. Raw image data is attached only
	 * when that file exists.
	 */
	private void initFrontia() {
		saveIMG();
		mImageContent.setTitle(apkName);
		mImageContent.setContent(Constant.SHOW_CONTENT);
		mImageContent.setLinkUrl(path);
		if (file.exists()) {
			mImageContent.setImageData(bitmap);
		}

	}

	private void initlistener() {
		llay_qq_id.setOnClickListener(this);
		llay_tenxun_id.setOnClickListener(this);
		llay_sina_id.setOnClickListener(this);
		llay_wx_id.setOnClickListener(this);
	}

	private void initfindviewbyid() {
		shareListener = new ShareListener();
		btn_share_cancel_id = (ImageView) mMenuView.findViewById(R.id.btn_share_cancel_id); // 取消
		llay_wx_id = (LinearLayout) mMenuView.findViewById(R.id.llay_wx_id); // 微信
		llay_qq_id = (LinearLayout) mMenuView.findViewById(R.id.llay_qq_id); // QQ
		llay_tenxun_id = (LinearLayout) mMenuView.findViewById(R.id.llay_tenxun_id); // qq空间
		llay_sina_id = (LinearLayout) mMenuView.findViewById(R.id.llay_sina_id); // 新浪微博
	}

	/**
	 * The layout is inflated without a parent, and the popup takes the whole display. It is made
	 * focusable so it receives key and touch input. A background drawable is set because
	 * PopupWindow on older platforms does not dismiss on outside touch or back without one.
	 */
	private void initpopwindow() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mMenuView = inflater.inflate(R.layout.share, null);

		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();

		setContentView(mMenuView);

		setWidth(width);
		setHeight(hight);
		setFocusable(true);

		ColorDrawable dw = new ColorDrawable();
		setBackgroundDrawable(dw);

	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
	 */
	public boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	}

	File file;

	/**
	 * Uses Constant.PRINTSCREEN_PATH when external storage is mounted, otherwise PrintScreen.png
	 * in the app's files directory. The share URI always names the same path as file.
	 */
	public void saveIMG() {
		if (isSDCardAvailable()) {
			file = new File(Constant.PRINTSCREEN_PATH);

			mImageContent.setImageUri(Uri.parse(Constant.PRINTSCREEN_PATH));// 分享图片sd卡地址（根据自己需以字符串的形式传递）
		} else {
			String apkpath = activity.getFilesDir().getAbsolutePath() + "/PrintScreen.png";
			file = new File(apkpath);
			mImageContent.setImageUri(Uri.parse(apkpath));
		}

		try {

			// Creates the parent directories and an empty file if it is missing.
			if (!file.exists()) {

				file.getParentFile().mkdirs();// 创建父路径
				file.createNewFile();// 创建文件

			}
			// Lays out the decor view at display size and copies its drawing cache. The copy is
			// needed because disabling the cache releases the cached bitmap.
			if (bitmap == null) {
				View view1 = activity.getWindow().getDecorView();
				Display display = activity.getWindowManager().getDefaultDisplay();
				view1.layout(0, 0, display.getWidth(), display.getHeight());
				view1.setDrawingCacheEnabled(true);

				bitmap = Bitmap.createBitmap(view1.getDrawingCache());
				view1.setDrawingCacheEnabled(false);
			}

			FileOutputStream fos = new FileOutputStream(file);
			// The quality value does not affect PNG output, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Runs on every click, so the PNG is rewritten each time, even for ids the switch ignores.
		initFrontia();
		switch (v.getId()) {
		case R.id.llay_sina_id: {
			mSocialShare.share(mImageContent, MediaType.SINAWEIBO.toString(), new ShareListener(), true);
			break;
		}
		case R.id.llay_wx_id: {
			mSocialShare.share(mImageContent, MediaType.WEIXIN.toString(), new ShareListener(), true);
			break;
		}
		case R.id.llay_tenxun_id: {
			// The tenxun view shares to QQ Weibo; the qq view below shares to QZone.
			mSocialShare.share(mImageContent, MediaType.QQWEIBO.toString(), new ShareListener(), true);
			break;
		}
		case R.id.llay_qq_id: {
			mSocialShare.share(mImageContent, MediaType.QZONE.toString(), new ShareListener(), true);
			break;
		}

		default:
			break;
		}
		// The popup closes after any click, whether or not a share was started.
		dismiss();
	}

	/**
	 * Every outcome reports done = true, so the callback cannot tell success, failure or cancel
	 * apart.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onCancel() {
			toast("取消分享");
			Log.d("msg", "取消分享");
			callback.isDone(true);
		}

		@Override
		public void onFailure(int arg0, String arg1) {
			toast("分享失败");
			Log.d("msg", "分享失败");
			callback.isDone(true);
		}

		@Override
		public void onSuccess() {
			toast("分享成功");
			Log.d("msg", "分享成功");
			callback.isDone(true);
		}

	}

	/**
	 * The application context is used so the toast does not depend on the activity's window.
	 */
	private void toast(String string) {
		Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
	}

	public interface PopCallback {
		public void isDone(boolean done);
	}

}
