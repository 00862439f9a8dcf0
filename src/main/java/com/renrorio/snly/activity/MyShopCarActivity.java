/*
 * Shows the user's shopping cart and lets them select, delete or check out its goods. Work is
 * split between pool-thread HTTP calls and a main-thread Handler keyed by msg.what: 12 loads the
 * list, 13 reports an edit, 14 reports a delete, 15 reports no network, and 0 closes the progress
 * dialog late. The activity, the adapter and other screens share one mutable cart in
 * Constant.cacheOrderlist, which is also saved to SQLite. Two broadcast receivers keep the running
 * total, the select-all icon and server-side edits in step with changes made in the list rows and
 * elsewhere.
 */
package com.renrorio.snly.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.ShopcarAdapter;
import com.renrorio.snly.beans.Order;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.db.ShopcarSqliteHelper;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopCarActivity extends StsActivity implements View.OnClickListener {

	ListView myShopcar_lv_id;
	ImageView back_img_id, img_shopcar_select, shopcar_edit;
	TextView page_title, shopcar_totalprice;
	ShopcarAdapter adapter;
	LinearLayout layout_pay;
	List<Order> list = new ArrayList<Order>();
	/**
	 * Running total shown in shopcar_totalprice. It is raised by "shopcar_update" broadcasts, set
	 * by showTotalPrice, and zeroed on resume, on deselect-all and after a successful delete; its
	 * value is sent to checkout.
	 */
	Double count = 0d;
	Double totalPrice = 0d;
	String uid;
	/**
	 * Static, so the select-all state outlives this instance. It is flipped by the select button
	 * and forced by type-3 broadcasts.
	 */
	static Boolean isAllSelect = false;
	static Boolean isSelect = false; // 判断是否有商品选中
	ShopcarSqliteHelper sqliteHelper;
	RelativeLayout show_noData, show_noNetwork;
	TextView update_data;
	/**
	 * Sent to SubmitOrderActivity; setOrderList resets it to "2" and sets "1" when any selected
	 * item has nature "1".
	 */
	String claim = "2";
	String callback;
	String delCallback;
	String js;
	/**
	 * Ids of the selected items, rebuilt by setDelJs each time delete is pressed and read by the
	 * pool-thread task in deleteCart.
	 */
	JSONArray delJs;
	Double delCount = 0d;
	ThreadPoolManager manager;
	public List<Order> cacheOrderlist = new ArrayList<Order>();

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12: // 获取数据
				// The pool thread posts the list field itself, so a failed or empty response can
				// arrive here as the earlier list or as an empty one.
				list = (ArrayList<Order>) msg.obj;
				if (list == null || list.size() == 0) {
					adapter = new ShopcarAdapter(MyShopCarActivity.this,
							new ArrayList<Order>(), "3");
					myShopcar_lv_id.setAdapter(adapter);
					layout_pay.setEnabled(false);
					shopcar_edit.setEnabled(false);
					img_shopcar_select.setEnabled(false);
					
					show_noData.setVisibility(View.VISIBLE);
				} else {
					if (list != null && list.size() > 0) {
						show_noData.setVisibility(View.GONE);
						layout_pay.setEnabled(true);
						shopcar_edit.setEnabled(true);
						img_shopcar_select.setEnabled(true);
						// A non-empty result is saved to SQLite so that onResume can rebuild
						// Constant.cacheOrderlist from it, and it becomes the shared cart.
						sqliteHelper.addOrderList(list);
						adapter = new ShopcarAdapter(MyShopCarActivity.this,
								list, "3");
						myShopcar_lv_id.setAdapter(adapter);
						Constant.cacheOrderlist = list;
									}
				}
				stopProgressDialog();
				break;
			case 13: // 提交修改商品
				// callback is "1" on success; "2", null or any other value is shown as a failure.
				if ("1".equals(callback)) {
					showToast(getString(R.string.do_succeed));
				} else if ("2".equals(callback)) {
					showToast(getString(R.string.do_fial));
				} else {
					showToast(getString(R.string.do_fial));
				}
				break;
			case 0:
				// Keeps the progress dialog up for 500 ms before closing it, so the offline retry
				// does not just flash.
				new Timer().schedule(new TimerTask() {
					
					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);
				break;
			case 14: // 删除购物车
				if ("1".equals(delCallback)) {
					// On a successful delete the total is zeroed and the cart is fetched again, so
					// the list matches the server.
					count = 0.0;
					shopcar_totalprice.setText(subTwoNum(count) + "");
					showToast(getString(R.string.do_succeed));
					// 重新加载购物车数据
					if (isNetworkConnected(getApplicationContext())) {
						getShopcarlist();
					} else {
						showToast(getString(R.string.net_work_not_use));
						stopProgressDialog();
					}
				} else if ("2".equals(delCallback)) {
					showToast(getString(R.string.do_fial));
				} else {
					showToast(getString(R.string.do_fial));
				}
				// Puts back the delete button that loginAlertDialog turned off before the request,
				// whatever the result.
				shopcar_edit.setEnabled(true);
				shopcar_edit.setFocusable(true);
				shopcar_edit.setClickable(true);
				break;
			case 15:
				showToast(getString(R.string.net_work_not_use));
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Listens for "shopcar_update". Type "2" adds the "money" extra to the total; a negative extra
	 * lowers it, for example 10.0 plus -3.5 gives 6.5. Type "3" sets both selection flags and the
	 * icon from the "state" extra.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("shopcar_update")) {
				String type = intent.getStringExtra("type");
				if ("2".equals(type)) {
					Double tempprice = intent.getDoubleExtra("money", 0);
					count = count + tempprice;
					shopcar_totalprice.setText(subTwoNum(count) + "");
				} else if ("3".equals(type)) {
					boolean flag = intent.getBooleanExtra("state", false);
					if (flag) {
						img_shopcar_select.setImageResource(R.drawable.select_goods_btn);
						isAllSelect = true;
						isSelect = true;
					} else {
						img_shopcar_select.setImageResource(R.drawable.unselect_goods_btn);
						isAllSelect = false;
						isSelect = false;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		
		setContentView(R.layout.activity_myshopcar);
		findViewById();
		// The dialog opened here is closed by handler message 12, or straight away when there is
		// no network.
		startProgressDialog();
		registerBoradcastReceiver();
		
		if (isNetworkConnected(getApplicationContext())) {
			show_noNetwork.setVisibility(View.GONE);
			layout_pay.setEnabled(true);
			shopcar_edit.setEnabled(true);
			img_shopcar_select.setEnabled(true);
			getShopcarlist();
		} else {
			show_noNetwork.setVisibility(View.VISIBLE);
			stopProgressDialog();
			layout_pay.setEnabled(false);
			shopcar_edit.setEnabled(false);
			img_shopcar_select.setEnabled(false);
		}
		// findViewById must run before this point, because the network branch above and initview
		// both use the views it binds.
		initview();
		initlistener();
	}

	/**
	 * 获取购物车数据
	 */
	private void getShopcarlist() {
		// onDestroy sets manager to null, so a reload that arrives after close, such as after a
		// delete, posts no task.
		if (manager == null) { // 界面已关闭
			return;
		}
		manager.addTask(new Runnable() {
			
			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				// Appending "" turns a null uid into the text "null" rather than leaving a null
				// map value.
				pram.put("uid", uid + "");
				String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.getCartList_url)), pram);
				if (res != null && !"".equals(res)) {
					try {
						// If parsing throws, list stays this new empty list, and message 12 then
						// shows the no-data layout.
						list = new ArrayList<Order>();
						list = Utils.analygetCartList(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.obj = list;
				msg.what = 12;
				handler.sendMessage(msg);
			
			}
		});


	}

	/**
	 * 删除购物车商品
	 */
	private void deleteCart() {
		if (isNetworkConnected(getApplicationContext())) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					// Cleared before each request, so a missing or unparsable response is reported
					// by message 14 as a failure.
					delCallback = null;
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("uid", uid);
					// delJs must already have been filled by setDelJs; onClick only reaches this
					// through the confirm dialog after that check.
					pram.put("cartInfo", delJs.toString());
					String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.deleteCart_url)), pram);
					if (res != null && !"".equals(res)) {
						try {
							delCallback = Utils.analyCheck(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message msg = Message.obtain();
					msg.obj = delCallback;
					msg.what = 14;
					handler.sendMessage(msg);
				
				}
			});


		} else {
			handler.sendEmptyMessage(15);			
		}
	}

	/**
	 * 提交购物车信息
	 */
	private void submitShopcarInfo() {
		manager.addTask(new Runnable() {
			
			@Override
			public void run() {
				callback = null;
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				pram.put("uid", uid);
				// js is the "josn" extra from the "shopcar_submit_back" broadcast that starts this
				// call.
				pram.put("cartInfo", js);
				String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.changeCart_url)), pram);

				if (res != null && !"".equals(res)) {
					try {
						callback = Utils.analyCheck(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.obj = callback;
				msg.what = 13;
				handler.sendMessage(msg);
			
			}
		});


	}

	/**
	 * 初始一遍购物车总价
	 */
	private void showTotalPrice() {
		Double totalPrice = 0d;
		// Sums the per-group totals held as strings and skips empty ones; for example "12.5", ""
		// and "7.5" give 20.0.
		for (int i = 0; i < Constant.cacheOrderlist.size(); i++) {
			if (!"".equals(Constant.cacheOrderlist.get(i).getTotalPrice())) {
				Double price = Double.parseDouble(Constant.cacheOrderlist.get(i).getTotalPrice());
				totalPrice = totalPrice + price;
			}
		}
		shopcar_totalprice.setText(subTwoNum(totalPrice) + "");
		count = totalPrice;
	}

	/**
	 * Registration broadcast listener
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("shopcar_update");
		// Two receivers are registered, one per action; onDestroy unregisters both.
		Utils.registerOwnReceiver(this, mBroadcastReceiver, myIntentFilter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("shopcar_submit_back");
		Utils.registerOwnReceiver(this, broadcastReceiver, intentFilter);
	}

	private void initlistener() {
		back_img_id.setOnClickListener(this);
		shopcar_edit.setOnClickListener(this);
		layout_pay.setOnClickListener(this);
		img_shopcar_select.setOnClickListener(this);
		update_data.setOnClickListener(this);
	}

	private void initview() {
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setVisibility(View.VISIBLE);

		shopcar_edit.setVisibility(View.VISIBLE);
		shopcar_edit.setImageResource(R.drawable.delete_shop_btn);
		page_title.setText(R.string.my_shop_car);

		myShopcar_lv_id.setOnItemClickListener(listViewOnItemClickListener);

	}

	private void findViewById() {
		myShopcar_lv_id = (ListView) findViewById(R.id.myShopcar_lv_id);
		img_shopcar_select = (ImageView) findViewById(R.id.img_shopcar_select);
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		// The shared title-bar button with id search_img_id is used here as the delete button;
		// onClick matches it by that id.
		shopcar_edit = (ImageView) findViewById(R.id.search_img_id);
		shopcar_totalprice = (TextView) findViewById(R.id.shopcar_totalprice);
		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);

		// ------加载选中商品数据库------//
		uid = SharePerfenceUtil.getUserInfo(getApplicationContext()).getId();
		sqliteHelper = new ShopcarSqliteHelper(this);

		// ----设置无数据和无网络布局----//
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		
		// flag true marks a fresh create, so the first onResume does not rebuild the adapter from
		// SQLite.
		flag = true;
		isAllSelect = false;
	}

	/**
	 * Custom-layout delete confirmation; confirming calls deleteCart without turning off the
	 * delete button.
	 */
	public void delDialog() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.del_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout layout_cancl = (LinearLayout) view.findViewById(R.id.layout_cancl);
		LinearLayout layout_sure = (LinearLayout) view.findViewById(R.id.layout_sure);
		TextView show_hint = (TextView) view.findViewById(R.id.show_hint);
		show_hint.setText(getString(R.string.dia_order));

		dialog.setContentView(view);
		layout_cancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		layout_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteCart();
				dialog.cancel();

			}
		});
		dialog.show();
	}

	/**
	 * 删除购物车商品提示
	 */
	public void loginAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.dia_goods));
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						shopcar_edit.setEnabled(false);
						shopcar_edit.setFocusable(false);
						shopcar_edit.setClickable(false);
						deleteCart();
						dialog.dismiss();
						
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(broadcastReceiver);
		// Makes later getShopcarlist calls return early once the screen is gone.
		manager = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// false here means the next onResume follows a stop, so that onResume rebuilds the list
		// from SQLite.
		flag = false;
	}

	/**
	 * 处理选中的商品数据集合
	 */
	public void setOrderList() {
		claim = "2";
		if (Constant.cacheOrderlist.size() > 0) {
			Iterator<Order> iterator = Constant.cacheOrderlist.iterator();
			while (iterator.hasNext()) {
				Order order = iterator.next();
				List<Order> list = order.getOrderList();
				Iterator<Order> iterator2 = list.iterator();
				while (iterator2.hasNext()) {
					Order order2 = iterator2.next();
					// 判断是否有礼品券
					if (order2.getIsselect()) {
						if ("1".equals(order2.getNature())) {
							claim = "1";
						}
						continue;
					}// 未选中的商品删除
					else {
						// An item with an empty price or count is removed without changing the
						// group total.
						if(!"".equals(order2.getPrice()) && !"".equals(order2.getCount())){
							order.setTotalPrice(((Double.parseDouble(order.getTotalPrice())-(Double.parseDouble(order2.getPrice()) * Integer.parseInt(order2.getCount()))))+"");
						}
						iterator2.remove();
						// A group is dropped from the cart once its last item has been removed.
						if (list == null || list.size() < 1) {
							iterator.remove();
						}
					}
				}
			}
		}	
	}

	/**
	 * 处理选中的删除商品数据集合
	 */
	public void setDelJs() {
		delJs = new JSONArray();
		for (int i = 0; i < Constant.cacheOrderlist.size(); i++) {
			for (int j = 0; j < Constant.cacheOrderlist.get(i).getOrderList().size(); j++) {
				if (Constant.cacheOrderlist.get(i).getOrderList().get(j).getIsselect()) {
					if (!"".equals(Constant.cacheOrderlist.get(i).getOrderList().get(j).getPrice())) {
						delCount = delCount + Double.parseDouble(Constant.cacheOrderlist.get(i).getOrderList().get(j).getPrice());
					}
					JSONObject jso = new JSONObject();
					try {
						jso.put("id", Constant.cacheOrderlist.get(i).getOrderList().get(j).getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					delJs.put(jso);
				}

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);		
		
		// The cart is reloaded from SQLite on every resume, which undoes the pruning setOrderList
		// made before checkout.
		Constant.cacheOrderlist = sqliteHelper.getOrder();
		img_shopcar_select.setImageResource(R.drawable.unselect_goods_btn);
		
		// Only after a stop is the list rebuilt from the reloaded cart, and then isAllSelect is
		// set to true.
		if(!flag){
			Log.i("wowo", "m"+sqliteHelper.getOrder().size());					
			if(sqliteHelper.getOrder().size() > 0){
				adapter = new ShopcarAdapter(MyShopCarActivity.this, Constant.cacheOrderlist, "3");	
				myShopcar_lv_id.setAdapter(adapter);	
				isAllSelect = true;		
			}
		}
			// Each resume starts the total at 0.0, so broadcasts build it up again from there.
			count = 0.0;
			shopcar_totalprice.setText("" + subTwoNum(count));		
	}

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pontion,
				long arg3) {

			// Hands the current cart to the goods page through Constant.cacheShopcarlist.
			Constant.cacheShopcarlist = Constant.cacheOrderlist;

			Intent intent = new Intent(MyShopCarActivity.this, GoodsInfoActivity.class);
			if (isNetworkConnected(getApplicationContext())) {
				// Guards against a position past the end of the adapter.
				if (list != null && adapter.getCount() > pontion) {
					intent.putExtra("type", "1");
					intent.putExtra("goods_id", ((Order) adapter.getItem(pontion)).getGid());
					startActivity(intent);
				}
			} else {
				showToast(getString(R.string.net_work_not_use));
			}

		}
	};

	/**
	 * Sets isSelect to true when any item in any group is selected and never sets it to false. The
	 * break only leaves the inner loop.
	 */
	private void checkListSize() {
		for (int i = 0; i < Constant.cacheOrderlist.size(); i++) {
			for (int j = 0; j < Constant.cacheOrderlist.get(i).getOrderList().size(); j++) {
				if (Constant.cacheOrderlist.get(i).getOrderList().get(j).getIsselect()) {
					isSelect = true;
					break;
				}
			}
		}
	}

	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back_img_id:
			finish();
			break;
		case R.id.img_shopcar_select:
			// Adapter mode "1" goes with the select icon and the full total; mode "2" goes with
			// the unselect icon and a zero total.
			isAllSelect = !isAllSelect;
			if (isAllSelect) {
				img_shopcar_select.setImageResource(R.drawable.select_goods_btn);
				adapter = new ShopcarAdapter(MyShopCarActivity.this, Constant.cacheOrderlist, "1");
				myShopcar_lv_id.setAdapter(adapter);
				showTotalPrice();
			} else {
				img_shopcar_select.setImageResource(R.drawable.unselect_goods_btn);
				adapter = new ShopcarAdapter(MyShopCarActivity.this, Constant.cacheOrderlist, "2");
				myShopcar_lv_id.setAdapter(adapter);
				count = 0d;
				shopcar_totalprice.setText(subTwoNum(count) + "");
			}
			break;
		case R.id.layout_pay:
			checkListSize();
			// isSelect also stays true from an earlier type-3 broadcast with state true.
			if (isSelect) {
				setOrderList();
				// count is a Double, so this is the Double extra; the "fromCart" and "claim"
				// extras travel as strings.
				it.putExtra("totalPrice", count);
				it.putExtra("fromCart", "1");
				it.putExtra("claim", claim);
				it.setClass(MyShopCarActivity.this, SubmitOrderActivity.class);
				startActivity(it);
			} else {
				showToast(getString(R.string.select_goods_pay));
			}
			break;
		case R.id.search_img_id:
			setDelJs();
			// With nothing selected, only a toast is shown; with one or more items, the confirm
			// dialog is opened.
			if (delJs.length() == 0) {
				showToast(getString(R.string.select_goods_delete));
			} else {
				loginAlertDialog(); // 确认删除选中商品
			}
			break;
		case R.id.update_data:
			// The progress dialog is closed later by message 12, or by message 0 when offline.
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				layout_pay.setEnabled(true);
				shopcar_edit.setEnabled(true);
				img_shopcar_select.setEnabled(true);
				getShopcarlist(); 
			} else {
				show_noNetwork.setVisibility(View.VISIBLE);
				layout_pay.setEnabled(false);
				shopcar_edit.setEnabled(false);
				img_shopcar_select.setEnabled(false);
				handler.sendEmptyMessage(0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static lifecycle marker: set true in findViewById during onCreate, set false in onStop, and
	 * read in onResume.
	 */
	static Boolean flag;
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("shopcar_submit_back")) {
				// The extra is read under the key "josn" and sent as cartInfo by
				// submitShopcarInfo.
				js = intent.getStringExtra("josn"); // 获取购物车修改信息
				submitShopcarInfo();
			}
		}
	};
}
