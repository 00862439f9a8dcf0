/*
 * Shows the signed-in user's saved addresses in a list. Unless opened with type "1", a tap on a
 * row returns that address to the caller. On each resume with the network up, a pooled background
 * task posts the user id to the address-list endpoint and parses the reply. It hands the list to
 * the main-thread handler, which fills the adapter or shows the empty view. An "address_del"
 * broadcast, registered in onCreate and unregistered in onDestroy, removes a row from that same
 * list or redraws it.
 */
package com.renrorio.snly.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.MyAddressAdapter;
import com.renrorio.snly.beans.Address;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class MyAddressActivity extends StsActivity implements View.OnClickListener {

	ListView myaddress_lv_id;
	ImageView back_img_id;
	TextView page_title;
	ImageView addAddress;
	MyAddressAdapter adapter;
	List<Address> addressList = new ArrayList<Address>();
	/**
	 * type stays "" unless the launching intent carries a "type" extra; "1" disables picking a row
	 * and skips the 601 result on back.
	 */
	String total, callback, type = "";
	Boolean isUpdate = true;
	RelativeLayout show_noData, show_noNetwork;
	TextView update_data;
	TextView s_button_ids;
	ThreadPoolManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.activity_myaddress);
		// Registered here and unregistered in onDestroy, so the receiver also reacts while the
		// screen is paused behind another activity.
		registerBoradcastReceiver();
		// Must run before initview, which reads type to decide whether rows can be picked.
		getIntentData();
		findViewById();
		initview();
		initlistener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// 有网络登录
		if (isNetworkConnected(getApplicationContext())) {
			show_noNetwork.setVisibility(View.GONE);
			addAddress.setEnabled(true);
			startProgressDialog();
			getAddressList();
		} else {
			// 无网络
			show_noNetwork.setEnabled(true);
			show_noNetwork.setVisibility(View.VISIBLE);
			// While offline the add button is disabled, so the add form can't be opened.
			addAddress.setEnabled(false);
		}
	}

	private void initlistener() {
		back_img_id.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		update_data.setOnClickListener(this);
	}

	/**
	 * Builds a new adapter over the current addressList each time and rebinds the list view, so a
	 * change to addressList shows only after this call; flag and the user id are passed through to
	 * the adapter.
	 */
	private void showAdapter(String flag) {
		adapter = new MyAddressAdapter(this, addressList, myaddress_lv_id,
				SharePerfenceUtil.getUserInfo(getApplicationContext()).getId(),
				flag);
		myaddress_lv_id.setAdapter(adapter);
	}

	private void initview() {
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setVisibility(View.VISIBLE);
		addAddress.setVisibility(View.VISIBLE);
		addAddress.setImageResource(R.drawable.add_address_btn);
		page_title.setText(R.string.address_title);
		// Rows only return a selection when type isn't "1".
		if (!"1".equals(type)) {
			myaddress_lv_id
					.setOnItemClickListener(listViewOnItemClickListener);
		}
	}

	private void findViewById() {
		myaddress_lv_id = (ListView) findViewById(R.id.myaddress_lv_id);
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		addAddress = (ImageView) findViewById(R.id.search_img_id);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
	}

	private void getIntentData() {
		if (getIntent().hasExtra("type"))
			type = getIntent().getStringExtra("type");
	}

	// 注册广播
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("address_del");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		manager = null;
		unregisterReceiver(mBroadcastReceiver);
	}

	// 地址变更广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("address_del")) {
				// This local shadows the type field: "1" removes a row, "2" rebuilds the adapter
				// with flag "1", "3" rebuilds it with flag "".
				String type = intent.getStringExtra("type");
				if ("1".equals(type)) {
					// 类型等于1为删除地址
					String id = intent.getStringExtra("id");
					if (addressList != null && addressList.size() > 0) {
						// The "id" extra is read as a list position, not an address id: with three
						// addresses, "2" removes the third row, while "3", null or a non-number
						// leaves the list unchanged.
						int index = parseIndex(id, addressList.size());
						if (index >= 0) {
							addressList.remove(index);
							showAdapter("1");
						}
					} else {
						showToast(getString(R.string.not_address_data));

					}
				} else if ("2".equals(type)) {
					showAdapter("1");
				} else if ("3".equals(type)) {
					showAdapter("");
				}
			}
		}
	};

	/**
	 * Returns value as an in-range index or -1; trimming lets " 1 " parse as 1, and a parse
	 * failure gives -1 instead of throwing.
	 */
	private static int parseIndex(String value, int size) {
		if (value == null) {
			return -1;
		}
		try {
			int index = Integer.parseInt(value.trim());
			return (index >= 0 && index < size) ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// 自定义消息处理器，用来处理服务器返回的结果
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 11) {
				// Replaces the field with the list posted by getAddressList, which is empty when
				// the request or parsing failed.
				addressList = (ArrayList<Address>) msg.obj;
				if (addressList != null && addressList.size() > 0) {
					show_noData.setVisibility(View.GONE);
					showAdapter("");
				} else {
					show_noData.setVisibility(View.VISIBLE);
				}
				stopProgressDialog();
			} else if (msg.what == 0) {
				// Closes the dialog 500 ms later instead of at once, after an offline refresh.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);
			}
		}
	};

	/*
	 * 页面单击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img_id:
			if (!type.equals("1")) {
				// 601 tells the caller that no address was picked; with type "1" no result is set.
				setResult(601);
			}
			finish();
			break;
		case R.id.search_img_id:
			Intent intent = new Intent();
			// Passes the current mode on to the add screen.
			intent.putExtra("type", type);
			intent.setClass(getApplicationContext(), AddAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.update_data:
			startProgressDialog();
			// 有网络登录
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				addAddress.setEnabled(true);
				getAddressList();
			} else {
				// 无网络
				show_noNetwork.setVisibility(View.VISIBLE);
				// No request runs while offline, so message 0 is what closes the dialog opened
				// above.
				handler.sendEmptyMessage(0);
				addAddress.setEnabled(false);

			}
			break;
		default:
			break;
		}
	}

	private void getAddressList() {
		// Reset before the task runs, so a null, empty or unparsable reply reaches the handler as
		// an empty list and shows the no-data view.
		addressList = new ArrayList<Address>();
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				pram.put("uid", SharePerfenceUtil.getUserInfo(
						getApplicationContext()).getId());
				// The URL is the ip resource joined with the list path; the body carries platform,
				// business and user id.
				String res = httpUtil.doPost(getString(R.string.ip).concat(
						getString(R.string.getAddressList_url)), pram);
				if (res != null) {
					try {
						if (!"".equals(res)) {
							addressList = Utils.analyAddress(res);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.obj = addressList;
				// what 11 routes the result to the list branch of handler.
				msg.what = 11;
				handler.sendMessage(msg);
			}
		});
	};

	// list列表的选中事件监听器
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			Address address = (Address) parent.getItemAtPosition(position); // 列表正显示的地址
			intent.putExtra("id", address.getId());
			// info is contact, phone, area and street joined by three spaces each.
			intent.putExtra(
					"info",
					address.getContact() + "   "
							+ address.getTel() + "   "
							+ address.getArea() + "   "
							+ address.getAddress());
			// Result 600 with id and info hands the chosen address back to the caller.
			setResult(600, intent);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on ACTION_DOWN sets the result once per press; the event is still passed to
		// super after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!type.equals("1")) {
				setResult(601);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
