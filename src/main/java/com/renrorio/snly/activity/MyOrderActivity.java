/*
 * Lists the signed-in user's orders of one kind, under a title from the "name" extra, and opens an
 * order's details when a row is tapped. onCreate opens the progress dialog. onResume, when online,
 * runs a pooled task that posts the user id and order type to the order-list endpoint and sends
 * the parsed list to the main-thread handler, which binds it and closes the dialog. The refresh
 * button repeats that load, or just closes the dialog when offline.
 */
package com.renrorio.snly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.OrderAdapter;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class MyOrderActivity extends StsActivity implements View.OnClickListener {
	ListView myorder_lv_id;
	ImageView back_img_id;
	TextView page_title;
	OrderAdapter adapter;
	RelativeLayout show_noData, show_noNetwork;
	/**
	 * Both come from the launching intent and stay null when the extra is absent.
	 */
	String type,name;
	TextView update_data;
	ThreadPoolManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.activity_myorder);
		getIntentData();
		findViewById();
		// The dialog opened here is closed by handler after a load, or directly in onResume when
		// offline.
		startProgressDialog();
		initview();
		initlistener();

	}

	/**
	 * Replaced as a whole on each load; each adapter keeps the list it was built with.
	 */
	ArrayList<Order> allOrderList = new ArrayList<Order>();
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		//有网络登录
		if (isNetworkConnected(getApplicationContext())) {
			show_noNetwork.setVisibility(View.GONE);
			getOrderList();
		} else {
			//无网络
			show_noNetwork.setVisibility(View.VISIBLE);
			// Offline at resume no request is made, so the dialog is closed here.
			stopProgressDialog();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	/**
	 * 获取页面数据
	 */
	private void getIntentData() {
		Intent in = getIntent();
		if(in.hasExtra("type"))
		type = in.getStringExtra("type");
		if(in.hasExtra("name"))
		name = in.getStringExtra("name");
	}
	
	//自定义消息处理器，用来处理服务器返回的结果
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1000:
					allOrderList = (ArrayList<Order>) msg.obj;
					if(allOrderList != null && allOrderList.size() > 0){
						show_noData.setVisibility(View.GONE);
						adapter = new OrderAdapter(MyOrderActivity.this,allOrderList);
						myorder_lv_id.setAdapter(adapter);
					}else{
						show_noData.setVisibility(View.VISIBLE);
						// Binding an empty adapter clears rows from an earlier load, so old orders
						// don't stay under the no-data view.
						myorder_lv_id.setAdapter(new OrderAdapter(MyOrderActivity.this, new ArrayList<Order>()));
					}
					stopProgressDialog();
					break;
				case 0:
					// Reached only from an offline refresh; closes the dialog after 500 ms.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							stopProgressDialog();
						}
					}, 500);
					break;
			}
		}
	};
	
	/**
	 * 获取订单列表
	 */
	public void getOrderList() {
		// Reset first, so a null, empty or unparsable reply reaches the handler as an empty list.
		allOrderList = new ArrayList<Order>();
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				pram.put("uid",SharePerfenceUtil.getUserInfo(getApplicationContext()).getId());
				// A null or empty type falls back to "3"; for example, a launch without a "type"
				// extra requests type "3".
				if(!"".equals(type) && type != null){
					pram.put("type", type);
				}else{
					pram.put("type", "3");
				}
				String res = httpUtil.doPost(getString(R.string.ip).concat(
						getString(R.string.getOrderList_url)), pram);
				// Logs the raw reply under tag "msg".
				Log.d("msg", "orderList:"+res);
				if (res != null) {
					try {
						if(!"".equals(res)){
							allOrderList = Utils.analygetOrderList(res, "getOrderList");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.obj = allOrderList;
				// what 1000 routes the result to the list branch of handler.
				msg.what = 1000;
				handler.sendMessage(msg);
			}
		});
		
	};

	private void initlistener() {
		back_img_id.setOnClickListener(this);
		update_data.setOnClickListener(this);
		myorder_lv_id.setOnItemClickListener(listViewOnItemClickListener);
	}

	private void initview() {
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setVisibility(View.VISIBLE);
		page_title.setText(name);

	}

	private void findViewById() {
		myorder_lv_id = (ListView) findViewById(R.id.myorder_lv_id);
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		manager = null;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on views marked as selected are ignored.
		if (!v.isSelected()) {
			switch (v.getId()) {
			case R.id.back_img_id:
				finish();
				break;
			case R.id.update_data:
				startProgressDialog();
				// 有网络登录
				if (isNetworkConnected(getApplicationContext())) {
					show_noNetwork.setVisibility(View.GONE);
					getOrderList();
				} else {
					// 无网络
					show_noNetwork.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(0);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(MyOrderActivity.this,OrderInfoActivity.class);
			// Opening details needs the network; offline the tap only shows a toast. Online it
			// passes the tapped row's orderId to OrderInfoActivity.
			if(isNetworkConnected(getApplicationContext())){
				intent.putExtra("orderId", ((Order) parent.getItemAtPosition(position)).getOrderId()); // 列表正显示的订单
				startActivity(intent);
			}else{
				showToast(getString(R.string.net_work_not_use));
			}
		}
	};
}
