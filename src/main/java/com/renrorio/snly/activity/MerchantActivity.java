/*
 * Shows a paged list of merchants fetched by HTTP POST, caches fetched pages in SQLite and falls
 * back to that cache when there is no network. Requests run on a thread pool and post their
 * results to a Handler, where message arg1 carries a tag: 1 means an initial or filter load that
 * replaces the list, 2 means a pull-to-refresh that replaces it, and 3 means load-more, which
 * appends. Area and sort selections arrive as broadcasts that set areaType or otherType and then
 * call getData, which rebuilds the shared request map currentMap. onRefresh and onLoadMore reuse
 * that map, so the last filter stays in effect. The area list is loaded separately into areaClass
 * on a worker thread.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.MerchantListAdapter;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.MerchantListBean;
import com.renrorio.snly.db.MerchantSqliteHelper;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.StringUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;
import com.renrorio.snly.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class MerchantActivity extends StsActivity implements XListView.IXListViewListener, View.OnClickListener {

	ImageView back_img_id;
	TextView page_title;
	XListView listView;
	RelativeLayout show_noData;
	RelativeLayout show_noNetwork;
	/**
	 * Replaced on every tag 1 or 2 result. Tag 3 results are appended to it, and item clicks read
	 * from it, so load-more and clicks do nothing useful until a first page has arrived.
	 */
	static MerchantListAdapter adapter;
	ThreadPoolManager manager;
	MerchantSqliteHelper sqliteHelper;
	List<MerchantListBean> tempMerchantListBeans;
	TextView update_data;
	LinearLayout llay_version_id;
	/**
	 * Holds "lon,lat" built from the stored location, for example "113.2,23.1". getData sends it
	 * only when the sort choice is "0".
	 */
	String coordinates = "";
	/**
	 * Area id taken from the classical_merchant broadcast. When it is non-empty, getData sends it
	 * as "city" ahead of every fallback.
	 */
	String areaType = "";
	/**
	 * Sort choice from the Choice_merchant broadcast. The value "0" makes getData send
	 * coordinates; any other non-empty value is sent as "order".
	 */
	String otherType = "";
	TextView text_area;
	TextView text_other;

	RelativeLayout title_btn;
	RelativeLayout layout_search;
	ImageView search_img_id;
	TextView s_button_id;
	EditText search_edt;
	/**
	 * Filled by getCityAreaList on a worker thread. The id of its first entry is getData's second
	 * choice for "city", and text_area only opens its popup when the list is non-empty.
	 */
	List<ClassBeans> areaClass = new ArrayList<ClassBeans>();
	/**
	 * Built in setEvent from a string array, with names only and no ids.
	 */
	List<ClassBeans> other;
	/**
	 * Request parameters shared by getData, which replaces the map, and by onRefresh, onLoadMore
	 * and the retry button, which only overwrite the paging keys.
	 */
	Map<String, String> currentMap = new HashMap<String, String>();

	/**
	 * Zero-based page sent as now_page. getData and onRefresh reset it to 0, and onLoadMore
	 * increments it before each request.
	 */
	private int offset = 0;
	/**
	 * Page size sent as page_num.
	 */
	private int count = 10;
	boolean isSearch;
	/**
	 * A value of -1 means nothing is selected yet. The index from the last broadcast is passed
	 * back into the matching popup.
	 */
	int areaindex = -1, otherindex = -1;

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this); // 统计时长
		// The stored update flag triggers a reload. getCityAreaList clears the flag as soon as its
		// task starts, so each set flag causes one reload.
		if (SharePerfenceUtil.getUpdateMerchantData(getApplicationContext())
				&& isNetworkConnected(getApplicationContext())) {
			// getCityAreaList refills this list asynchronously, so getData on the next line may
			// run before it finishes. In that case "city" falls through to the chosen target city
			// or to the default.
			areaClass = new ArrayList<ClassBeans>();
			getCityAreaList();
			getData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant);
		manager = ThreadPoolManager.getInstance();
		// init must run before the offline branch below, because it creates sqliteHelper.
		init();
		IntentFilter filter = new IntentFilter("classical_merchant");
		filter.addAction("Choice_merchant");
		// Listens for both popup actions. The receiver is unregistered in onDestroy.
		registerReceiver(broadcastReceiver, filter);
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			getCityAreaList();
			show_noNetwork.setVisibility(View.GONE);
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", String.valueOf(0));
			currentMap.put("page_num", String.valueOf(count));
			if (!"".equals(coordinates) && coordinates != null) {
				currentMap.put("coordinates", coordinates);
			}
			getData();
		} else {
			// Offline: the last cached pages are shown if any exist; otherwise the no-network view
			// is shown.
			if (sqliteHelper.getMerchantList().size() > 0) {
				show_noNetwork.setVisibility(View.GONE);
				adapter = new MerchantListAdapter(
						getApplicationContext(),
						sqliteHelper.getMerchantList());
				listView.setAdapter(adapter);
			} else {
				show_noNetwork.setVisibility(View.VISIBLE);
			}
			stopProgressDialog();
		}
	}

	private void init() {
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		listView = (XListView) findViewById(R.id.merchant_listView);
		sqliteHelper = new MerchantSqliteHelper(getApplicationContext());
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		llay_version_id = (LinearLayout) findViewById(R.id.llay_version_id);
		text_area = (TextView) findViewById(R.id.text_area);
		text_other = (TextView) findViewById(R.id.text_other);
		title_btn = (RelativeLayout) findViewById(R.id.title_btn);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		search_img_id = (ImageView) findViewById(R.id.search_img_id);
		s_button_id = (TextView) findViewById(R.id.s_button_id);
		search_edt = (EditText) findViewById(R.id.search_edt);
		setEvent();
	}

	private void setEvent() {
		
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		title_btn.setOnClickListener(this);
		text_area.setOnClickListener(this);
		text_other.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		listView.setOnItemClickListener(listOnItemClickListener);
		update_data.setOnClickListener(updateClickListener);
		page_title.setText(getString(R.string.merchant_title));
		revampSoftKeyboardButton();
		// Built once at startup from the stored location. getData rebuilds it when the sort choice
		// is "0".
		coordinates = SharePerfenceUtil.getLocationInfo(getApplicationContext())
				.getLon()
				+ ","
				+ SharePerfenceUtil.getLocationInfo(getApplicationContext())
						.getLat();

		other = new ArrayList<ClassBeans>();
		String[] otherNames = getResources().getStringArray(R.array.merchantother);
		for (int i = 0; i < otherNames.length; i++) {
			ClassBeans temp = new ClassBeans();
			temp.setName(otherNames[i]);
			other.add(temp);
		}

	}

	/**
	 * 组装数据
	 */
	private void fullDate(final int tag, final Map<String, String> map) {
		// Performs the POST on a pool thread, parses the response and hands the list to the
		// handler on the main thread.
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtil httpUtil = new HttpUtil();
					String res = httpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.enterprise_subbranch_list_url)), map);
					List<MerchantListBean> merchantListBeans = null;
					// When the response is null or empty, or when parsing throws JSONException,
					// merchantListBeans stays null. A message is still posted, so the handler
					// takes its empty-result branch.
					if (res != null && !"".equals(res)) {
						try {
							merchantListBeans = Utils.analyMerchantList(res);
							// Only tag 1 and tag 2 results are written to the cache; load-more
							// pages are not stored.
							if (tag != 3) {
								sqliteHelper.addMerchantList(merchantListBeans);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message message = handler.obtainMessage();
					message.what = 100;
					message.arg1 = tag;
					message.obj = merchantListBeans;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Runs on the calling thread right after queuing the task, so this logging may happen
		// before the request is sent.
		for (Map.Entry<String, String> mm : map.entrySet()) {
			Log.v("wowo", mm.getKey() + "  " + mm.getValue());
		}

	}

	/**
	 * Ends both pull indicators and sets the header's time label from the previous stored time,
	 * then stores the current time under key "1".
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		long time = SharePerfenceUtil.getUpdateTime(getApplicationContext(),
				"1");
		long nowTime = System.currentTimeMillis();
		// The threshold is 180000 ms. If the previous update was 10 minutes ago, the formatted
		// time is shown; if it was 2 minutes ago, "刚刚" is shown.
		if ((nowTime - time) > 3 * 60 * 1000) {
			listView.setRefreshTime(StringUtil.pareHMSData(time));
		} else {
			listView.setRefreshTime("刚刚");
		}

		SharePerfenceUtil.setUpdateTime(getApplicationContext(),
				System.currentTimeMillis(), "1");
	}

	public void getData() {
		offset = 0;
		currentMap = new HashMap<String, String>();
		currentMap.put("platform_id", getString(R.string.platform_id));
		currentMap.put("business_id", getString(R.string.business_id));
		currentMap.put("now_page", "0");
		if (areaType != null && !"".equals(areaType)) {
			currentMap.put("city", areaType);
		}

		// "city" is chosen in this order: the selected area, then the first loaded area, then the
		// chosen target city's id, then "43".
		if (areaType != null && !"".equals(areaType)) {
			currentMap.put("city", areaType);
		} else if (areaClass != null && areaClass.size() > 0) {
			String area = areaClass.get(0).getId();
			currentMap.put("city", area);
		} else if (SharePerfenceUtil.getChooseTargetCity(getApplicationContext()) != null
				&& !TextUtils.isEmpty(SharePerfenceUtil.getChooseTargetCity(
						getApplicationContext()).getId())) {
			currentMap.put("city", SharePerfenceUtil.getChooseTargetCity(
					getApplicationContext()).getId());
		} else {
			currentMap.put("city", "43");
		}

		// The value "0" means sort by position, so coordinates are recomputed from the latest
		// stored location. Any other value is passed as the "order" parameter.
		if (!"".equals(otherType) && otherType != null) {
			if ("0".equals(otherType)) {
				coordinates = SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLon()
						+ ","
						+ SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLat();
				if (!"".equals(coordinates) && coordinates != null) {
					currentMap.put("coordinates", coordinates);
				} else {
					showToast("定位当前位置失败");
				}
			} else {
				currentMap.put("order", otherType);
			}

		}

		currentMap.put("page_num", String.valueOf(count));
		// Tag 1: the result replaces the list and stops the progress dialog.
		fullDate(1, currentMap);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Keeps the filters from the last getData and only resets the page to 0.
		offset = 0;
		if (isNetworkConnected(getApplicationContext())) {
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", String.valueOf(0));
			currentMap.put("page_num", String.valueOf(count));
			fullDate(2, currentMap);
		} else {
			listView.stopRefresh();
			showToast(getString(R.string.net_work_not_use));
		}
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		if (isNetworkConnected(getApplicationContext())) {
			// The page is advanced before the request. For example, after the first page, offset
			// goes from 0 to 1 and now_page "1" is sent with tag 3.
			offset = offset + 1;
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", offset + "");
			currentMap.put("page_num", count + "");
			fullDate(3, currentMap);
		} else {
			listView.stopLoadMore();
			showToast(getString(R.string.net_work_not_use));
		}
	}

	/**
	 * 在回调中处理获取的数据
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				List<MerchantListBean> result = (List<MerchantListBean>) msg.obj;
				int tag = msg.arg1;
				// A null result, from a failed request or parse, is handled the same way as an
				// empty page.
				if (result != null && result.size() != 0) {
					show_noData.setVisibility(View.GONE);
					llay_version_id.setVisibility(View.VISIBLE);
					// Pull-to-refresh replaces the whole list with the fresh first page.
					if (tag == 2) {// 下拉
						adapter = new MerchantListAdapter(getApplicationContext(),
								result);
						listView.setAdapter(adapter);
						onLoad();
					} else if (tag == 1) {// 正常显示(类别,排序切换)
						if (result.size() != 0 && result != null) {
							adapter = new MerchantListAdapter(getApplicationContext(),
									result);
							listView.setAdapter(adapter);
							stopProgressDialog();
							onLoad();
						} else {
							adapter = new MerchantListAdapter(getApplicationContext(),
								null);
							listView.setAdapter(adapter);
							
						}
					} else if (tag == 3) {// 上拉加载
						// Appends the page to the existing adapter, so the adapter must come from
						// an earlier tag 1 or tag 2 result.
						if (adapter != null) {
							adapter.setMoreMerchantInfo(result);
							// 改变显示
							adapter.notifyDataSetChanged();
							// 停止刷新
							onLoad();
						}
					}
				} else {// 下拉 上拉查询无数据时使用
					// Refresh and load-more keep the current rows and only show a toast. Only tag
					// 1 clears the list and shows the no-data view.
					if (tag == 2) {// 下拉时无数据
						showToast(getString(R.string.goods_not_data));
						onLoad();
					} else if (tag == 3) {// 上拉到头
						showToast(getString(R.string.goods_not_more_data));
						onLoad();
					} else {
						show_noData.setVisibility(View.VISIBLE);
						llay_version_id.setVisibility(View.GONE);
						stopProgressDialog();
						listView.setAdapter(null);
					}
				}
				break;
			// Sent by the retry button when offline with an empty cache. The progress dialog is
			// closed after 500 ms.
			case 0:
				postDelayed(new Runnable() {
					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is ignored and the others are shifted by one to match adapter indexes.
			// For example, position 1 opens adapter item 0.
			if (position - 1 > -1) {
				MerchantListBean merchantListBean = (MerchantListBean) adapter
						.getItem(position - 1);
				Intent in = new Intent(getApplicationContext(),
						MerchantInfoActivity.class);
				in.putExtra("merchant_id", merchantListBean.getId());
				startActivity(in);
			}
		}
	};

	// 提示按钮 重新获取数据
	private View.OnClickListener updateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is started before the network check, for both outcomes.
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				currentMap.put("platform_id", getString(R.string.platform_id));
				currentMap.put("business_id", getString(R.string.business_id));
				currentMap.put("now_page", String.valueOf(0));
				currentMap.put("page_num", String.valueOf(count));
				// Retries with the current filters, as a tag 1 load from page 0.
				fullDate(1, currentMap);
			} else {
				if (sqliteHelper.getMerchantList().size() > 0) {
					show_noNetwork.setVisibility(View.GONE);
					adapter = new MerchantListAdapter(
							getApplicationContext(),
							sqliteHelper.getMerchantList());
					listView.setAdapter(adapter);
				} else {
					show_noNetwork.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(0);
				}
			}
		}
	};

	private void revampSoftKeyboardButton() {
		search_edt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The search runs on key-up of Enter. Returning false lets the event continue to
				// the view.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					colseKey();
					search();
				}
				return false;
			}
		});
	}

	private void colseKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
	}

	private void search() {
		String searchName = search_edt.getText().toString();
		// Both branches clear the field. A non-empty query opens SearchActivity with type "1".
		if (searchName != null && !"".equals(searchName)) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SearchActivity.class);
			intent.putExtra("name", searchName);
			intent.putExtra("type", "1");
			startActivity(intent);
		} else {
			showToast("搜索内容不能为空");
		}
		search_edt.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down calls exitSystem and consumes the event, so the activity is not
		// finished through the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitSystem();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		manager = null;
	}

	// 区域、排序弹出框选中后的广播
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When offline, a selection is ignored completely: neither the filter nor the label
			// changes.
			if (isNetworkConnected(getApplicationContext())) {
				startProgressDialog();
				if ("Choice_merchant".equals(intent.getAction())) {
					// The id arrives as an int, and a missing id defaults to 0, which becomes "0".
					// getData then treats "0" as the position sort.
					otherType = intent.getIntExtra("id", 0) + "";
					otherindex = intent.getIntExtra("index", -1);
					text_other.setText(intent.getStringExtra("name"));
				} else {
					// The area id arrives as a string and is used directly as "city".
					areaType = intent.getStringExtra("id");
					areaindex = intent.getIntExtra("index", -1);
					text_area.setText(intent.getStringExtra("name"));
				}
				getData();
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		}
	};

	private void getCityAreaList() {
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("business_id", getString(R.string.business_id));
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("type", "1");
				// Cleared before the request is sent, so a failed request does not leave the
				// reload pending for the next onResume.
				SharePerfenceUtil.clearUpdateMerchantData(getApplicationContext());
				// Sends the chosen city's name, not its id, as the "id" parameter, falling back to
				// the uses_city string.
				if (SharePerfenceUtil.getChooseTargetCity(getApplicationContext()) != null
						&& !TextUtils.isEmpty(SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName())) {
					pram.put("id", SharePerfenceUtil.getChooseTargetCity(getApplicationContext()).getName());
				} else {
					pram.put("id", getString(R.string.uses_city));
				}
				String res = new HttpUtil().doPost(getString(R.string.ip) + getString(R.string.getCityAreaList_url), pram);
				if (res != null && !"".equals(res)) {
					try {
						// Replaces the list from the worker thread. When the response is empty or
						// fails to parse, the previous list is kept.
						areaClass = Utils.analygetInforClassList(res, "getCityAreaList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn:
			// Toggles between the title and the search bar, and hides the keyboard when closing
			// the search bar.
			if (isSearch) {
				layout_search.setVisibility(View.GONE);
				s_button_id.setVisibility(View.GONE);
				search_img_id.setVisibility(View.VISIBLE);
				page_title.setVisibility(View.VISIBLE);
				colseKey();
			} else {
				layout_search.setVisibility(View.VISIBLE);
				s_button_id.setVisibility(View.VISIBLE);
				search_img_id.setVisibility(View.GONE);
				page_title.setVisibility(View.GONE);
			}
			isSearch = isSearch ? false : true;
			break;
		case R.id.text_area:
			// The area popup opens only after getCityAreaList has loaded at least one area.
			if (areaClass == null || areaClass.size() == 0) {
				showToast("暂无区域数据");
			} else {
				showClassPop(v, areaClass, "4", areaindex);
			}
			break;
		case R.id.text_other:
			// The sort list is built locally in setEvent, so this popup is always available.
			showChoicePop(v, other, "4", otherindex);
			break;

		default:
			break;
		}
	}

}
