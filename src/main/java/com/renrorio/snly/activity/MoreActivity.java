/*
 * Shows the settings screen: it binds the rows for version check, about, feedback, cache size and
 * user entry, wires each to a click listener, and keeps a push switch in step with a stored flag
 * and the JPush service. On creation, if the network is up, a background task posts the platform
 * and business ids to the version URL, parses the reply into versionBean and sends a result code
 * to handler, which dismisses the progress dialog. The version row later reads that shared
 * versionBean to decide between starting an update and reporting that none is needed.
 */
package com.renrorio.snly.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.Version;
import com.renrorio.snly.switchbutton.SwitchButton;
import com.renrorio.snly.utils.ClearData;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.UpdateUtil;
import com.renrorio.snly.utils.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 设置模块类
 */
public class MoreActivity extends StsActivity {

	private RelativeLayout version, aboat, layout_more_leave_message,
			layout_more_showdata, layout_more_set_user;
	RelativeLayout title_btn;
	TextView showdata;
	ImageView back_img_id;
	private TextView title;
	/**
	 * Filled by the background version check and read on the UI thread by versionClick; it stays
	 * null until a parse succeeds.
	 */
	Version versionBean;
	/**
	 * Cleared by handler code 201, which stops the repeat loop in logicProgress.
	 */
	boolean  islistening = true;
	/**
	 * Repeat counter for logicProgress; starting at 1 with a limit of 4 allows at most two extra
	 * version checks.
	 */
	int count = 1;
	
	// 处理版本检测结果
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				stopProgressDialog();
				break;
			case 201:
				// A matching version ends further polling and records the state through saveState.
				islistening = false;
				SharePerfenceUtil.saveState(getApplicationContext(), true);
				stopProgressDialog();
				break;
			case 202:
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	UpdateUtil updateUtil;
	private SwitchButton setPush;

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Must follow setContentView, because init looks up views from that layout.
		init();
		if (isNetworkConnected(getApplicationContext())) {
			 versionUpdate();
		} else {
			showToast(getString(R.string.net_work_not_use));
		}
	}

	/**
	 * 初始化相关标签控件
	 */
	private void init() {
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		title = (TextView) findViewById(R.id.page_title);
		setPush = (SwitchButton) findViewById(R.id.set_push);
		version = (RelativeLayout) findViewById(R.id.layout_more_banben);
		aboat = (RelativeLayout) findViewById(R.id.layout_more_aboat);
		layout_more_leave_message = (RelativeLayout) findViewById(R.id.layout_more_leave_message);
		layout_more_showdata = (RelativeLayout) findViewById(R.id.layout_more_showdata);
		showdata = (TextView) findViewById(R.id.showdata);
		title_btn = (RelativeLayout) findViewById(R.id.title_btn);
		layout_more_set_user = (RelativeLayout) findViewById(R.id.layout_more_set_user);
		// Listeners can only be attached once every view field above is bound.
		setEvent();
	}

	/**
	 * 为控件添加监听事件
	 */
	private void setEvent() {
		title_btn.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.more_title));
		version.setOnClickListener(versionClick);
		aboat.setOnClickListener(aboatClick);
		layout_more_leave_message.setOnClickListener(leaveClick);
		layout_more_showdata.setOnClickListener(showdataClick);
		layout_more_set_user.setOnClickListener(userSetClick);
		// Cache size from ClearData is divided by 1024, rounded half up to two places and labelled
		// MB; for example, 2560 becomes 2.5, shown as "2.5MB" because doubleValue drops the
		// trailing zero.
		showdata.setText(new BigDecimal("" + ClearData.showLength(getApplicationContext()).doubleValue() / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() +"MB");

		boolean push = SharePerfenceUtil.getPushState(getApplicationContext());

		// The stored state is applied before the listener is attached, so this initial set does
		// not write the flag again or call JPush.
		setPush.setChecked(push);
		setPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// The choice is saved first, so the next onCreate restores the switch to the same
				// position.
				SharePerfenceUtil.savePushState(getApplicationContext(),arg1);

				if (arg1) {
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
			}

		});

	}

	/**
	 * Repeats the version check in the background. With count starting at 1, the loop runs for
	 * count 2, 3 and 4 and calls versionUpdate only for 2 and 3. It stops early once handler code
	 * 201 clears islistening.
	 */
	private void logicProgress(){
		if (manager != null) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					while (islistening && count<4) {
						count ++;
						try {
							Thread.sleep(150000000L);
							if (islistening && count<4) {
								versionUpdate();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
		}
	}
	/**
	 * 版本升级的逻辑处理
	 */
	private void versionUpdate() {
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					HttpUtil req = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id",
							getString(R.string.platform_id));
					pram.put("business_id",
							getString(R.string.business_id));
					String result = req.doPost(getString(R.string.ip)
							.concat(getString(R.string.get_version_url)), pram);
					try {
						versionBean = Utils.analyversion(result,
								MoreActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (versionBean != null && !"".equals(versionBean)) {
						if (getClientVersion()
								.equals(versionBean.getVersion())) {
							handler.sendEmptyMessage(201);
						} else {
							handler.sendEmptyMessage(202);
						}
					} else {
						handler.sendEmptyMessage(200);
					}

				}
			});
		}
	}

	/**
	 * 检测检查版本更新的事件
	 */
	private View.OnClickListener versionClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isNetworkConnected(getApplicationContext())) {
				if (!"".equals(versionBean) && versionBean != null) {
					if (!getClientVersion().equals(versionBean.getVersion())) {
						updateUtil = new UpdateUtil(MoreActivity.this,
								versionBean);
					} else if (getClientVersion()
							.equals(versionBean.getVersion())) {
						showToast(getString(R.string.version_noupdate));
						if (updateUtil != null) {
							UpdateUtil.UserCancleDownload();
						}
					} else {
						showToast(getString(R.string.net_work_not_use));
						stopProgressDialog();
					}
				} else {
					showToast(getString(R.string.version_noupdate));
				}
			}
		}
	};

	/**
	 * 开启给我们留言事件监听
	 */
	private View.OnClickListener leaveClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, LeaveMessageActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 点击登陆台进入我的模块
	 */
	private View.OnClickListener userSetClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			String userName = SharePerfenceUtil.getUserInfo(
					getApplicationContext()).getName();
			if (userName == null || "".equals(userName)) {
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
			} else {
				startActivity(new Intent(getApplicationContext(),
						MyActivity.class));
			}
		}
	};

	/**
	 * 清除数据事件监听
	 */
	private View.OnClickListener showdataClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			if (ClearData.showLength(getApplicationContext()).doubleValue() == 0) {
				showToast("暂无需要清除的缓存");
			} else {
				showToast("已为您清除缓存"
						+ new BigDecimal("" + ClearData.showLength(getApplicationContext()).doubleValue() / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "MB");
			}
			ClearData.cleanDatabases(getApplicationContext());
			showdata.setText(new BigDecimal("" + ClearData.showLength(getApplicationContext()).doubleValue() / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() +"MB");
		}
	};

	/**
	 * 开启关于我们的模块
	 */
	private View.OnClickListener aboatClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, AboatWeActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Returns the installed versionName, which versionUpdate and versionClick compare with the
	 * server's version string.
	 */
	public String getClientVersion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				) {
			exitSystem();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The label is recomputed on each resume so it reflects cache size changes made while the
		// screen was hidden.
		showdata.setText(new BigDecimal("" + ClearData.showLength(getApplicationContext()).doubleValue() / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() +"MB");

	}
}
