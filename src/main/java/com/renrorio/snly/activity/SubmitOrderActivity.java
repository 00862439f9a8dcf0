/*
 * Shows the orders held in Constant.cacheOrderlist, checks the buyer's phone number and delivery
 * address, then submits the order and starts payment with the server's reply. onCreate reads the
 * launch extras, binds the views, fills in the phone and total, and registers two broadcast
 * receivers. onResume either reuses a known address id or fetches the default address on a
 * ThreadPoolManager worker. Tapping pay builds the request JSON in setJS and posts it from
 * submitOrderInfo. Both network tasks write fields (addressList, backOrder) on the worker and hand
 * them to the main-thread handler, as message 11 or 12.
 */
package com.renrorio.snly.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.SubmitOrderAdapter;
import com.renrorio.snly.beans.Address;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.beans.PayBean;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.PayUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName SubmitOrderActivity
 * @Description 提交订单
 */

public class SubmitOrderActivity extends StsActivity implements View.OnClickListener {

	ListView submitorder_lv_id;
	ImageView back_img_id;
	TextView page_title;
	TextView submitorder_totalprice;
	TextView address_info;
	TextView show_postage;
	LinearLayout pay;
	List<Order> list = new ArrayList<Order>();
	/**
	 * Gets one object per cart item with e_uid, gid and number. setJS appends to it, and handler
	 * case 12 replaces it after each reply, so a second tap rebuilds the items from scratch.
	 */
	JSONArray js = new JSONArray(); // 存放购物车ID和相应的数目
	/**
	 * Keyed by each order's e_uid. A repeated setJS overwrites the same keys instead of adding
	 * entries.
	 */
	JSONObject remarkjs = new JSONObject(); // 存放备注信息
	/**
	 * Static, so the value is shared by every instance and outlives this one. It is set only when
	 * the launch intent carries "totalPrice", and mBroadcastReceiver adds to it.
	 */
	static Double totalPrice;
	String fromCart;
	SubmitOrderAdapter adapter;
	EditText tel;
	ThreadPoolManager manager;
	String usertel = "";
	Order backOrder;
	String id;
	String ida;
	String info;
	/**
	 * Static. Written on the worker thread in getDefAddress and read on the main thread in handler
	 * case 11.
	 */
	static List<Address> addressList;
	RelativeLayout add_address;
	RelativeLayout show_address;
	String result;
	String out_trade_no;
	String claim;
	/**
	 * Freight total summed by showTotalPrice. Any nonzero value switches the price label to the
	 * form with a freight suffix.
	 */
	double yunfei = 0;
	String callback;

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * On type "1", adds the "money" extra to the static totalPrice and redraws the label. For
	 * example, totalPrice 20.0, money "5.5" and yunfei 3.0 show subTwoNum(28.5) followed by
	 * "(运费：3.0)". Type "2" changes nothing.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("submitorder_update")) {
				String type = intent.getStringExtra("type");
				if ("1".equals(type)) {
					String tempprice = intent.getStringExtra("money");
					totalPrice = totalPrice
							+ Double.parseDouble(tempprice + "");
					if(yunfei!=0){
						submitorder_totalprice.setText(subTwoNum(totalPrice + yunfei)+"(运费："+yunfei+")");
					}else{
						submitorder_totalprice.setText(subTwoNum(totalPrice) + "");
					}
					
				} else if ("2".equals(type)) {
				}
			}
		}
	};






	/**
	 * Builds a fresh adapter over the current list so the ListView redraws with whatever the list
	 * now holds.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("update_cart")) {
				String type = intent.getStringExtra("type");
				adapter = new SubmitOrderAdapter(SubmitOrderActivity.this, list);
				submitorder_lv_id.setAdapter(adapter);
			}
		}
	};






	/**
	 * Order matters here. getIntentData sets totalPrice before findViewById writes the price
	 * label, and views must be bound before setEvent and initlistener touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.activity_submitorder);
		getIntentData();
		findViewById();
		setEvent();
		registerBoradcastReceiver();
		initlistener();

	}

	/**
	 * Both receivers are later removed in onDestroy with unregisterReceiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("submitorder_update");
		// 注册广播
		Utils.registerOwnReceiver(this, mBroadcastReceiver, myIntentFilter);

		IntentFilter intentFilter = new IntentFilter();
		// 添加接收广播的事件
		intentFilter.addAction("update_cart");
		Utils.registerOwnReceiver(this, broadcastReceiver, intentFilter);
	}

	private void initlistener() {
		back_img_id.setOnClickListener(this);
		pay.setOnClickListener(this);
		add_address.setOnClickListener(this);
		show_address.setOnClickListener(this);

	}

	private void findViewById() {
		submitorder_lv_id = (ListView) findViewById(R.id.submitorder_lv_id);
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		submitorder_totalprice = (TextView) findViewById(R.id.totalPrice);
		pay = (LinearLayout) findViewById(R.id.pay);
		add_address = (RelativeLayout) findViewById(R.id.add_address);
		show_address = (RelativeLayout) findViewById(R.id.show_address);
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setVisibility(View.VISIBLE);
		page_title.setText(R.string.submitorder_title);
		address_info = (TextView) findViewById(R.id.address_info);
		// The total from the intent shows only briefly, because setEvent then overwrites it with
		// the sum computed in showTotalPrice.
		submitorder_totalprice.setText(subTwoNum(totalPrice) + "");
		show_postage = (TextView) findViewById(R.id.show_postage);
		tel = (EditText) findViewById(R.id.tel);
	}

	private void setEvent() {
		usertel = SharePerfenceUtil.getUserInfo(getApplicationContext())
				.getTel();
		// A null or empty stored phone leaves the field blank.
		if (!"".equals(usertel) && usertel != null) {
			tel.setText(usertel);
		} else {
			tel.setText("");
		}
		showTotalPrice();
		// Assigns the shared cache list itself, not a copy, so the adapter and
		// Constant.cacheOrderlist see the same list.
		list = Constant.cacheOrderlist;
		if (list != null && list.size() > 0) {
			adapter = new SubmitOrderAdapter(SubmitOrderActivity.this, list);
			submitorder_lv_id.setAdapter(adapter);
		}
	}


	/**
	 * Built during activity construction on the main thread, so worker results posted here can
	 * safely update views. Message 11 carries the address list and message 12 carries the submit
	 * reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取默认收货地址
			case 11:
				// The request asked for def=1, so the first entry is taken as the default. Its
				// fields are joined with three spaces, and its id is kept for submission.
				addressList = (ArrayList<Address>) msg.obj;
				if (addressList != null && addressList.size() != 0) {
					info = addressList.get(0).getContact() + "   "
							+ addressList.get(0).getTel() + "   "
							+ addressList.get(0).getArea() + "   "
							+ addressList.get(0).getAddress();
					address_info.setText(info + "");
					id = addressList.get(0).getId();
					add_address.setVisibility(View.GONE);
					show_address.setVisibility(View.VISIBLE);
				} else {
					add_address.setVisibility(View.VISIBLE);
					show_address.setVisibility(View.GONE);
				}
				stopProgressDialog();
				break;
			// 获取支付宝交易信息
			case 12:
				// Re-enables the button that submitOrderInfo disabled, so only one request is in
				// flight at a time.
				pay.setEnabled(true);
				js = new JSONArray(); // 存放购物车ID和相应的数目
				if ("".equals(backOrder) || backOrder == null) {
					return;

				}
				// Only state "1" counts as success. "2" and any other value show the failure
				// toast.
				if ("1".equals(backOrder.getState())) {
					showToast(getString(R.string.do_succeed));
					if (isNetworkConnected(getApplicationContext())) {
						// An empty total or order number stops the flow before any payment starts.
						if ("".equals(backOrder.getTotalPrice())
								|| "".equals(backOrder.getOrderNum())) {
							showToast(getString(R.string.order_wrong));
							return;
						}
						PayBean payBean = null;
						// The payment title comes from the returned order name, or else from the
						// first cached order. If the cache is empty, payBean stays null.
						if (!"".equals(backOrder.getName())
								&& backOrder.getName() != null) {
							payBean = new PayBean(backOrder.getName(),
									backOrder.getTotalPrice(),
									backOrder.getOrderNum());
						} else {
							if(Constant.cacheOrderlist.size()!=0){
								payBean = new PayBean(
									Constant.cacheOrderlist.get(0).getName(),
									backOrder.getTotalPrice(),
									backOrder.getOrderNum());
							}
							
						}
						new PayUtil(SubmitOrderActivity.this, payBean)
								.zhiFuBaoPay();

					} else {
						showToast(getString(R.string.net_work_not_use));
					}

				} else if ("2".equals(backOrder.getState())) {
					showToast(getString(R.string.do_fial));
				} else {
					showToast(getString(R.string.do_fial));
				}
				break;

			}
		}
	};
	/**
	 * Opens GoodsInfoActivity for the tapped row's id, and only when the position is inside the
	 * list and the network is up.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pontion,
				long id) {
			Intent intent = new Intent(SubmitOrderActivity.this,
					GoodsInfoActivity.class);
			if (isNetworkConnected(getApplicationContext())) {
				if (list != null && list.size() > pontion) {
					intent.putExtra("goods_id", list.get(pontion).getId());
					startActivity(intent);
				}
			} else {
				showToast(getString(R.string.net_work_not_use));
			}

		}
	};

	/**
	 * Posts uid and def=1 on a pool thread. Message 11 is always sent, even on an empty or failed
	 * response, so the handler still closes the progress dialog and picks which address row to
	 * show. Does nothing once onDestroy has set manager to null.
	 */
	private void getDefAddress() {
		if (manager != null) {

			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					String res;
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("def", "1");
					pram.put("uid", SharePerfenceUtil
							.getUserInfo(getApplicationContext()).getId());

					res = httpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.getAddressList_url)),
							pram);
					if (res != null && !"".equals(res)) {

						try {
							addressList = Utils.analyAddress(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					Message msg = Message.obtain();
					msg.obj = addressList;
					msg.what = 11;
					handler.sendMessage(msg);

				}
			});
		}

	}

	/**
	 * onActivityResult runs before onResume, so an id chosen in the picker is already set here.
	 * With an id, claim "2" hides both address rows, and any other claim shows the saved info.
	 * Without an id, the default address is fetched.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		if (!"".equals(id) && id != null) {
			if ("2".equals(claim)) {
				add_address.setVisibility(View.GONE);
				show_address.setVisibility(View.GONE);
			} else {

				add_address.setVisibility(View.GONE);
				show_address.setVisibility(View.VISIBLE);
				address_info.setText(info + "");
			}

		} else {
			// Starts from an empty list, so a failed fetch reaches case 11 as empty and shows the
			// add-address row.
			addressList = new ArrayList<Address>();
			getDefAddress();
		}

	}

	/**
	 * Flattens every cached order's sub-orders into js, one object per item. For example, two
	 * shops with 2 and 1 items give 3 objects. Expects the cache and each getOrderList to be
	 * non-null.
	 */
	private void setJS() {
		List<Order> orderlist = Constant.cacheOrderlist;
		for (int i = 0; i < orderlist.size(); i++) {
			List<Order> itemOrderlist = orderlist.get(i).getOrderList();
			if (itemOrderlist.size() > 0) {
				for (int j = 0; j < itemOrderlist.size(); j++) {
					JSONObject jso = new JSONObject();
					Double.valueOf(Double.parseDouble(itemOrderlist.get(j)
							.getPrice().toString()));
					try {
						jso.put("e_uid", itemOrderlist.get(j).getE_uid());
						jso.put("gid", itemOrderlist.get(j).getGid());
						jso.put("number", itemOrderlist.get(j).getCount());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					js.put(jso);
				}
			}
			if (orderlist.get(i) != null && orderlist.get(i).getE_uid() != null
					&& orderlist.get(i).getRemark() != null) {
				try {
					remarkjs.put(orderlist.get(i).getE_uid(), orderlist.get(i)
							.getRemark());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void submitOrderInfo() {
		pay.setEnabled(false);
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				// Reset so that a failed or unparsable response reaches case 12 as null, where the
				// button is re-enabled and nothing else happens.
				backOrder = null;
				HttpUtil httpUtil = new HttpUtil();
				String res;
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				pram.put("uid", SharePerfenceUtil
						.getUserInfo(getApplicationContext()).getId());
				// The remark parameter is sent only when at least one order has a remark.
				if (remarkjs.length() > 0) {
					pram.put("remark", remarkjs.toString());
				}
				pram.put("fromCart", fromCart);
				pram.put("orderInfo", js.toString());
				// Maps the launch claim to the server's value. Claim "1" sends claim "2" plus the
				// address id. Any other value, including "2" or null, sends "1" with no address.
				if ("1".equals(claim)) {
					pram.put("claim", "2");
					pram.put("address", id);
				} else {
					pram.put("claim", "1");
				}
				// usertel was refreshed from the input field in onClick just before this task was
				// queued.
				pram.put("tel", usertel);
				res = httpUtil.doPost(getString(R.string.ip).concat(
						getString(R.string.submitOrder_url)), pram);
				if (res != null && !"".equals(res)) {

					try {
						backOrder = Utils.analySubmitOrder(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				Message msg = Message.obtain();
				msg.obj = backOrder;
				msg.what = 12;
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Each field changes only when its extra is present. Because totalPrice is static, an earlier
	 * value stays when the extra is absent.
	 */
	private void getIntentData() {
		Intent in = getIntent();
		if (in.hasExtra("id")) {
			id = getIntent().getStringExtra("id");
		}
		if (in.hasExtra("totalPrice")) {
			totalPrice = getIntent().getDoubleExtra("totalPrice", 0d);
		}

		if (in.hasExtra("info")) {
			info = getIntent().getStringExtra("info");
		}
		if (in.hasExtra("fromCart")) {
			fromCart = getIntent().getStringExtra("fromCart");
		}

		if (in.hasExtra("claim")) {
			claim = getIntent().getStringExtra("claim");
		}

	}

	/**
	 * Also clears three static flags on MyShopCarActivity. Nulling manager stops getDefAddress
	 * from queuing new work.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(broadcastReceiver);
		MyShopCarActivity.flag = false;
		MyShopCarActivity.isSelect = false;
		MyShopCarActivity.isAllSelect = false;
		manager = null;
	}

	/**
	 * @Function com.renrorio.snly.activity.SubmitOrderActivity.java.showTotalPrice
	 * 
	 * @Description 显示订单详情总金额预算
	 * 
	 */

	private void showTotalPrice() {
		// This local shadows the static totalPrice, so the sum only drives the label. For example,
		// totals "10.00" and "5.50" with freights "3" and "0" give subTwoNum(18.5) + "(运费：3.0)".
		double totalPrice = 0d;
		for (int i = 0; i < Constant.cacheOrderlist.size(); i++) {
			if (Constant.cacheOrderlist.get(i) != null
					&& Constant.cacheOrderlist.get(i).getTotalPrice() != null
					&& !"".equals(Constant.cacheOrderlist.get(i)
							.getTotalPrice())) {
				Double price = Double.parseDouble(Constant.cacheOrderlist
						.get(i).getTotalPrice());
				totalPrice = totalPrice + price;
			}
			if (Constant.cacheOrderlist.get(i) != null
					&& Constant.cacheOrderlist.get(i).getFreight() != null) {
				try{
					// Adds onto the field's current value. A freight that is not numeric is
					// skipped by the catch.
					yunfei = yunfei
							+ Double.valueOf(Constant.cacheOrderlist.get(i)
									.getFreight());
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				
			}
		}
		if(yunfei!=0){
			submitorder_totalprice.setText((subTwoNum(totalPrice + yunfei) )
					+ "(运费："+yunfei+")");
		}else{
			submitorder_totalprice.setText((subTwoNum(totalPrice) )
					+ "");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back_img_id:
			finish();
			break;
		case R.id.pay:
			// The number must be 11 digits: 1, then a digit from 3 to 9, then nine more. For
			// example, 13812345678 passes and 12812345678 fails. The anchors make find() match the
			// whole string.
			usertel = tel.getText().toString();
			if (!TextUtils.isEmpty(tel.getText())) {
				// 电话号码合法性验证
				Pattern p = Pattern.compile("^[1][3-9]\\d{9}$");
				Matcher matcher = p.matcher(usertel);
				if (matcher.find()) {
					// Claim "2" needs no address and submits at once. Otherwise the address label
					// must be non-empty, not the placeholder "添加地址", and id must be set.
					if (claim != null && "2".equals(claim)) {
						setJS();
						submitOrderInfo();
						
					} else {
						if (!TextUtils.isEmpty(address_info.getText())
								&& !address_info.getText().toString()
										.equals("添加地址")) {

							if (id != null && !id.equals("")) {
								setJS();
								submitOrderInfo();
								
							} else {
								showToast("请填写收货地址");
							}

						} else {
							showToast("请填写收货地址");
						}
					}

				} else {
					showToast("请输入正确的手机号码");
				}
			} else {
				showToast("请填写手机号码");
			}
			break;
		case R.id.add_address:
		case R.id.show_address:
			// Stores the list back into the cache before opening the address picker with request
			// code 100.
			Constant.cacheOrderlist = list;
			it.setClass(getApplicationContext(), MyAddressActivity.class);
			startActivityForResult(it, 100);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. 600 brings the chosen id and display text, and 601
		// clears id so onResume fetches the default address again.
		if (resultCode == 600) {
			// 设置默认地址
			if (data != null) {
				if (data.hasExtra("id")) {
					id = data.getStringExtra("id");
				}
				if (data.hasExtra("info")) {
					info = data.getStringExtra("info");
					if (address_info != null) {
						address_info.setText(info + "");
					}

				}
			}

		} else if (resultCode == 601) {
			// 放弃设置默认地址

			id = "";

		}
	}

}
