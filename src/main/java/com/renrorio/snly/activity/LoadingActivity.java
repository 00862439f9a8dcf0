/*
 * Splash screen that first clears two shared lock flags. Online, it starts a version check, a
 * share-content fetch and a single location fix side by side, then opens MainActivity after 6
 * seconds whether or not they have finished. Offline, it shows a toast and opens MainActivity
 * after 3 seconds. The version task reports through handler codes, and an up-to-date client is
 * recorded in preferences.
 */
package com.renrorio.snly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import com.renrorio.snly.R;
import com.renrorio.snly.beans.Version;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.SysUtils;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.UpdateUtil;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 欢迎页面
 * 
 */
public class LoadingActivity extends StsActivity
{
	private String cityLocation;
	private Double latitude;
	private Double longitude;
	ThreadPoolManager manager;
	/**
	 * Set once a timer task has called jump, so a later run of that check does not start
	 * MainActivity again.
	 */
	boolean isClose;
	
	Version versionBean;
	UpdateUtil updateUtil;
	/**
	 * Cleared when the handler receives code 201.
	 */
	boolean islistening = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_loading);
		manager=ThreadPoolManager.getInstance();
		// Both flags are reset on every launch of this screen.
		Constant.dbadlocked=false;
		Constant.dbgoodslocked=false;
		if (isNetworkConnected(getApplicationContext()))
		{
			getdataformnet();
		}else {
			showToast(getString(R.string.net_work_not_use));
			Timer timer=new Timer();
			// In the offline path the jump is delayed by 3000 ms so the toast can be seen.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (!isClose) {
						jump();
						isClose=true;
					}
					// Cancelling after the single run ends the Timer's background thread.
					timer.cancel();
				}
			}, 3000);
		}
	}

	private void getdataformnet() {
		// The three calls only queue work or start the location client; none is awaited before the
		// 6000 ms jump.
		versionUpdate();
		getShareContent();
		location();
		Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if (!isClose) {
					jump();
					isClose=true;
				}
				timer.cancel();
			}
		}, 6000);
	}
	

	private void jump()
	{
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	/**
	 * Code 201 means the server version matches the client, 202 means it differs, and 200 means no
	 * version info was parsed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// 已是最新版本
				case 201:
					islistening = false;
					// The saved state is set to true only for a matching version.
					SharePerfenceUtil.saveState(getApplicationContext(), true);
					stopProgressDialog();
					break;
				// 未获取到版本信息
				case 200:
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

	// 定位当前位置
	private void location()
	{
		// The listener saves the city, latitude and longitude to preferences, then stops the
		// client after the first fix.
		final LocationClient client = new LocationClient(getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				cityLocation = location.getCity();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				SharePerfenceUtil.setLocationInfo(getApplicationContext(), cityLocation, latitude, longitude);
				client.stop();// 启动页只要一次定位
			}
		});
		client.start();
	}

	// 分享内容
	private void getShareContent()
	{
		if (manager!=null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					// The raw result is passed straight to the parser, which handles storing it;
					// nothing here reads it afterwards.
					String result = new HttpUtil().doPost(getString(R.string.ip).concat(getString(R.string.share_url)), pram);
					try
					{
						Utils.analyShareContent(result);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 版本更新
	private void versionUpdate()
	{
		if (manager!=null) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil req=new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));		
					pram.put("business_id", getString(R.string.business_id));
					String result = req.doPost(getString(R.string.ip).concat(getString(R.string.get_version_url)), pram);
					try
					{
						// On a JSONException the trace is printed and versionBean keeps its
						// previous value, null on first use.
						versionBean = Utils.analyversion(result, LoadingActivity.this);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (versionBean != null

					&& !"".equals(versionBean))
					{
						Log.v("msg", "name:" + versionBean.getName());
						String version = SysUtils.getInstance().getClientVersion(LoadingActivity.this);
						// Plain string equality is used, so "1.2" against "1.2" sends 201, while
						// "1.2" against "1.3" sends 202.
						if (version.equals(versionBean.getVersion()))
						{
							handler.sendEmptyMessage(201);
						} else
						{
							handler.sendEmptyMessage(202);
						}
					} else
					{
						handler.sendEmptyMessage(200);
						Log.v("msg", "versionBean is null");
					}
				}
			});
		}
	}

}
