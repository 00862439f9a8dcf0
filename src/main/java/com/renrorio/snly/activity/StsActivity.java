/*
 * Base activity that other screens can extend for shared behaviour. onCreate registers the
 * activity with the application object and onDestroy unregisters it, and the push SDK is told of
 * each resume and pause. It also offers helpers: a network check, two-decimal rounding, a
 * double-press exit, an exit confirmation, drop-down pop-up windows that broadcast when dismissed,
 * a reusable progress dialog and toasts.
 */
package com.renrorio.snly.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.application.StsApplication;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.view.ChoicePopWindow;
import com.renrorio.snly.view.ClassPopWindow;
import com.renrorio.snly.view.CustomProgressDialog;
import com.renrorio.snly.view.SubClassPopWindow;

import java.math.BigDecimal;
import java.util.List;

public class StsActivity extends Activity {
	public StsApplication app;
	public CustomProgressDialog dialog;
	/**
	 * Time in milliseconds of the last back-to-exit prompt. Starting at 0 means the first
	 * exitSystem call always prompts.
	 */
	private long exitTime = 0;
	ThreadPoolManager manager;
	String callback = "1";

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		app = (StsApplication) getApplication();
		app.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.unregister(this);
	}

	/**
	 * Returns true only when an active network exists and reports itself available. A missing
	 * connectivity service or no active network yields false.
	 */
	public boolean isNetworkConnected(Context context) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				flag = ni.isAvailable();
			}
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the Home key code, the system home screen is started and an exit confirmation is
		// then built on this activity. The event is still passed to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			backHome();
			BackAlertDialog();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The double goes through its decimal string rather than its binary value, then rounds half up
	 * to two places. For example, 2.345 becomes "2.345" and then 2.35.
	 */
	public double subTwoNum(double num) {
		return new BigDecimal("" + num).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	private void backHome() {
		// 退回系统桌面
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	public void showClassPop(View v, List<ClassBeans> list, String type,
			int areaindex) {
		ClassPopWindow morePopWindow = new ClassPopWindow(
				getApplicationContext(), list, type, areaindex);
		morePopWindow.setOutsideTouchable(false);
		morePopWindow.showAsDropDown(v, 0, 0);
		morePopWindow.update();
		// On dismissal, a "dis_classpop" broadcast carrying the type is sent so listeners can
		// restore their state. SubClassPop sends the same action.
		morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Intent it = new Intent();
				it.setAction("dis_classpop");
				it.putExtra("type", type);
				sendBroadcast(it);
			}
		});
	}

	public void SubClassPop(View v, List<ClassBeans> list, String type,
			int chooseindex) {
		SubClassPopWindow morePopWindow = new SubClassPopWindow(
				getApplicationContext(), list, type, chooseindex);
		morePopWindow.setOutsideTouchable(false);
		morePopWindow.showAsDropDown(v, 0, 0);
		morePopWindow.update();
		morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Intent it = new Intent();
				it.setAction("dis_classpop");
				it.putExtra("type", type);
				sendBroadcast(it);
			}
		});
	}

	public void showChoicePop(View v, List<ClassBeans> list, String type,
			int choice2index) {
		ChoicePopWindow choicePopWindow = new ChoicePopWindow(
				getApplicationContext(), list, type, choice2index);
		choicePopWindow.setOutsideTouchable(false);
		choicePopWindow.showAsDropDown(v, 0, 0);
		choicePopWindow.update();
		// Dismissing the choice pop-up sends "dis_choicepop" with the type, which is distinct from
		// the class pop-ups' action.
		choicePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Intent it = new Intent();
				it.setAction("dis_choicepop");
				it.putExtra("type", type);
				sendBroadcast(it);
			}
		});
	}

	public void BackAlertDialog() {
		// 对话框提示是否退出系统
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出系统吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The application exit runs before finish() so this activity is closed along with
				// the others.
				app.exitSystem(StsActivity.this);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void exitSystem() {
		// A first press, or one more than 2000 ms after the last prompt, only shows a toast and
		// restarts the timer. A second press within 2000 ms clears the stored preferences and
		// exits.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.exit_back), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			app.exitSystem(this);
			SharePerfenceUtil.clear(getApplicationContext());
			finish();
		}
	}

	public void startProgressDialog() {
		// The dialog is created once and reused until stopProgressDialog clears it, so repeated
		// calls show the same instance.
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(StsActivity.this);
			dialog.setMessage(getString(R.string.load_ing));
		}
		dialog.show();
	}

	public void startProgressDialog(Context context) {
		// The context is used only when no dialog exists yet. An existing dialog keeps the context
		// it was first built with.
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(context);
			dialog.setMessage(getString(R.string.load_ing));
		}
		dialog.show();
	}

	public void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// The reference is cleared so the next start builds a new dialog.
			dialog = null;
		}
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

}
