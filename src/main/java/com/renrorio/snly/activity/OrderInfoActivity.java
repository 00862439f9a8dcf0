/*
 * Shows one order's details, fetched from the server by the orderId passed in the Intent. It lets
 * the user pay, dial the seller, open the seller's page or open a listed item. onCreate binds the
 * views and, when online, shows a progress dialog and queues getOrderInfo on the shared thread
 * pool. The pool task posts the parsed list to the handler as message 11, which takes the first
 * Order as the current order and fills the screen through showText. The click handlers read that
 * order, so they can only act on it once a fetch has arrived; until then they do nothing or show
 * an error toast.
 */
package com.renrorio.snly.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.OrderItemAdapter;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.beans.PayBean;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.PayUtil;
import com.renrorio.snly.utils.StringUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderInfoActivity extends StsActivity implements View.OnClickListener {

	TextView item_name, order_number, order_time, address_info, show_postage;
	TextView page_title; // 标题
	ImageView back_img_id; // 退出按钮
	ListView order_listView;
	TextView submitorder_totalprice, order_remark;
	ThreadPoolManager manager;
	OrderItemAdapter adapter;
	RelativeLayout show_address, show_noNetwork;
	TextView update_data;
	/**
	 * order is the current order: it is set only when message 11 brings a non-empty list, and
	 * stays null until then, which the pay, merchant and phone handlers check.
	 */
	Order order, backOrder;
	Double totalPrice;
	LinearLayout pay, order_merchant, order_tel;
	/**
	 * Parsed orders from the last fetch: the list starts empty and is replaced on the pool thread.
	 * The handler and isShowAddress then read it, and it is copied to Constant.cacheOrderlist
	 * before this screen finishes for the merchant page.
	 */
	List<Order> list = new ArrayList<Order>();
	JSONArray js = new JSONArray();
	String orderId,info,callback;
	String   id;
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views that the pool thread must not.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Message 0 is sent by the refresh button when offline; the progress dialog is closed
			// 500 ms later.
			case 0:
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						stopProgressDialog();
						
					}
				}, 500);
				break;
			case 11:
				// msg.obj is the list field itself, so if the response was empty or failed to
				// parse, this is still the list from before the request.
				list=(ArrayList<Order>) msg.obj;
				if (list != null && list.size()>0) {
					order=list.get(0);
					// Views are filled only when the first order has at least one item; otherwise
					// the screen keeps whatever it showed before.
					if (order.getOrderList() != null && order.getOrderList().size()>0) {					
					   showText();
					}
				}
                else {
                	show_address.setVisibility(View.GONE);
				}
				stopProgressDialog();
			case 12:
				if (!"".equals(backOrder) && backOrder != null) {
					if ("1".equals(backOrder.getState())) {
						showToast(getString(R.string.do_succeed));
					} else {
						showToast(getString(R.string.do_fial));
					}
				}
				stopProgressDialog();
				break;
			}
		};
	};
	/**
	 * The position indexes the current order's item list, which is the list the adapter from
	 * showText displays. The size check ignores clicks that come before an order is loaded.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pontion,
				long arg3) {

			Intent intent = new Intent(OrderInfoActivity.this,
					GoodsInfoActivity.class);
			if (isNetworkConnected(getApplicationContext())) {
				// the list view shows the items of the current order
				if (order != null && order.getOrderList() != null && order.getOrderList().size() > pontion) {
					// Opens GoodsInfoActivity for the tapped item, passing its gid as goods_id
					// together with type "1".
					intent.putExtra("type", "1");
					intent.putExtra("goods_id",order.getOrderList().get(pontion).getGid());
					startActivity(intent);
				}
			} else {
				showToast(getString(R.string.net_work_not_use));
			}

		}
	};

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.order_info);
		getIntentData();
		findViewById();
		setEvent();
		// Pay is disabled while offline so nothing can be paid before an order is loaded; the
		// refresh button repeats the same check and toggling.
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			show_noNetwork.setVisibility(View.GONE);
			pay.setEnabled(true);
			getOrderInfo();
		} else {
			show_noNetwork.setVisibility(View.VISIBLE);
			pay.setEnabled(false);
		}
		initlistener();
	}

	/**
	 * Returns true when any order in list has nature "1". setEvent calls it before any fetch,
	 * while list is still empty, so the address row starts hidden; showText later decides by
	 * claim.
	 */
	private Boolean isShowAddress() {
		Boolean b = false;
		for (int i = 0; i < list.size(); i++) {
			if ("1".equals(list.get(i).getNature())) {
				b = true;
				break;
			}
		}
		return b;
	}

	private void initlistener() {
		back_img_id.setOnClickListener(this);
		pay.setOnClickListener(this);
		show_address.setOnClickListener(this);
		order_merchant.setOnClickListener(this);
		order_tel.setOnClickListener(this);
		update_data.setOnClickListener(this);
	}

	private void findViewById() {
		order_listView = (ListView) findViewById(R.id.order_listView);
		back_img_id = (ImageView) findViewById(R.id.back_img_id); // 退出按钮
		page_title = (TextView) findViewById(R.id.page_title); // 标题栏
		submitorder_totalprice = (TextView) findViewById(R.id.totalPrice);
		pay = (LinearLayout) findViewById(R.id.pay);
		show_address = (RelativeLayout) findViewById(R.id.show_address);
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setVisibility(View.VISIBLE);
		page_title.setText(R.string.order_info_title);
		address_info = (TextView) findViewById(R.id.address_info);
		item_name = (TextView) findViewById(R.id.item_name);
		order_number = (TextView) findViewById(R.id.order_number);
		order_time = (TextView) findViewById(R.id.order_time);
		order_merchant = (LinearLayout) findViewById(R.id.order_merchant); // 卖家信息
		order_tel = (LinearLayout) findViewById(R.id.order_tel); // 点击拨打卖家电话
		show_postage = (TextView) findViewById(R.id.show_postage);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		order_remark = (TextView) findViewById(R.id.order_remark);
	}

	private void setEvent() {
		order_listView.setOnItemClickListener(listViewOnItemClickListener);
		if (isShowAddress()) {
			show_address.setVisibility(View.VISIBLE);
		} else {
			show_address.setVisibility(View.GONE);
		}
	}

	// 得到当前订单的集合
	private void getOrderInfo() {
		// manager is nulled in onDestroy, so a call after destruction queues nothing.
		if (manager != null) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id",
							OrderInfoActivity.this.getString(R.string.platform_id));
					pram.put("business_id",
							OrderInfoActivity.this.getString(R.string.business_id));
					// Appending "" turns a missing orderId extra into the text "null" instead of a
					// null map value.
					pram.put("orderId", orderId + "");
					String res = httpUtil
							.doPost(OrderInfoActivity.this.getString(R.string.ip)
									.concat(OrderInfoActivity.this
											.getString(R.string.getOrderInfo_url)),
									pram);
					Log.i("wowo","b"+res);
					try {
						if (res != null && !"".equals(res)) {
							list = Utils.analygetOrderList(res, "getOrderInfo");
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The message is sent even when the request or parsing failed, so case 11
					// still runs and closes the progress dialog.
					Message msg = Message.obtain();
					msg.obj = list;
					msg.what = 11;
					handler.sendMessage(msg);

				}
			});
		}
	}

	private void getIntentData() {
		if (getIntent().hasExtra("orderId")) {
			orderId = getIntent().getStringExtra("orderId");
		}
	}

	/**
	 * Expects order to be non-null with a non-empty item list; the handler checks both before
	 * calling.
	 */
	private void showText() {
		adapter = new OrderItemAdapter(this, order.getOrderList(),
                order.getPay(),order.getUsed());
		order_listView.setAdapter(adapter);
		submitorder_totalprice.setText(order.getTotalPrice() + "");
		order_number.setText("订单号:"+order.getOrderNum());
		item_name.setText("卖家:"+order.getName());
		order_time.setText("成交日期:"+StringUtil.pareData(order.getTime())+ "");
		// A null or empty remark hides the remark line; otherwise it is shown with the 备注 prefix.
		if ("".equals(order.getRemark())	|| order.getRemark() == null) {
			order_remark.setVisibility(View.GONE);
		} else {
			order_remark.setVisibility(View.VISIBLE);
			order_remark.setText("备注:" + order.getRemark());
		}

		// Claim "2" shows the freight line unless the freight is "0.00" or "0": for example,
		// freight "8.00" shows "(运费: ￥8.00)". Any other non-empty claim hides the line, and a null
		// or empty claim leaves it as it was.
		if (order.getClaim() != null && !"".equals(order.getClaim())) {
			if ("2".equals(order.getClaim())) {
				show_postage.setVisibility(View.VISIBLE);
				if ("0.00".equals(order.getFreight()) || "0".equals(order.getFreight())) {
					show_postage.setVisibility(View.GONE);
				} else {
					show_postage.setText("(运费: ￥" + order.getFreight() + ")");
				}
			} else {
				show_postage.setVisibility(View.GONE);
			}
		}

		// Claim "1" shows the address row. The address text is replaced only when it is neither
		// empty nor the literal string "null".
		if ("1".equals(order.getClaim())) {
			show_address.setVisibility(View.VISIBLE);
			if (!"".equals(order.getAddress())
					&& !"null".equals(order.getAddress())) {
				address_info.setText(order.getAddress());
			}
		} else {
			show_address.setVisibility(View.GONE);
		}
		// Pay "1" hides the pay button; any other value, null included, shows it.
		if ("1".equals(order.getPay())) {
			pay.setVisibility(View.GONE);
		} else {
			pay.setVisibility(View.VISIBLE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		manager = null;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		// The dialog is shown before the network check; the offline branch closes it again through
		// message 0.
		case R.id.update_data:
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				pay.setEnabled(true);
				getOrderInfo();
			} else {
				show_noNetwork.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(0);
				pay.setEnabled(false);
			}
			break;
		case R.id.back_img_id:
			finish();
			break;

		case R.id.add_address:
			Constant.cacheOrderlist=list;
			it.setClass(getApplicationContext(), MyAddressActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.pay:
			// Payment starts only once an order is loaded whose name, total price and order number
			// are not empty strings. PayUtil then gets a PayBean built from those three values.
			if (order == null || "".equals(order.getName()) || "".equals(order.getTotalPrice()) || "".equals(order.getOrderNum())) {
				showToast(getString(R.string.order_wrong));
			} else {
				PayBean payBean = new PayBean(order.getName(),order.getTotalPrice(),order.getOrderNum());
				PayUtil payUtil = new PayUtil(OrderInfoActivity.this,payBean);
				payUtil.zhiFuBaoPay();
			}
			break;
		case R.id.order_merchant:
			if (order == null) { // 订单还没加载到
				break;
			}
			// The list is stored in the static Constant.cacheOrderlist before this activity
			// finishes, which keeps the orders reachable after it is gone.
			Constant.cacheOrderlist=list;
			it.putExtra("merchant_id", order.getE_uid());
			it.setClass(getApplicationContext(), MerchantInfoActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.order_tel:
			if (order == null) {
				break;
			}
			if ("".equals(order.getTel().toString()) || order.getTel().toString() == null) {
				showToast(getString(R.string.this_merchant_not_tel));
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in without placing the call,
				// so no call permission is needed.
				Uri data = Uri.parse("tel:" + order.getTel());
				intent.setData(data);
				startActivity(intent);
			}
			break;
		}
	}

}
