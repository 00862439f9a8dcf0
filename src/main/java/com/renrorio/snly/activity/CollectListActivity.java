/*
 * Shows the signed-in user's favorites in one list with three tabs: goods, merchants and news. On
 * each resume, or when the refresh button is pressed, a pooled worker thread posts the user id to
 * the favorites endpoint and sends the parsed mixed list to the handler as message 1000. The
 * handler splits that list by type code into three typed lists and binds the adapter for the tab
 * held in typemark. Tab clicks rebind from the already split lists with no network call. Item
 * clicks use the row position as an index into the selected tab's list to open the matching detail
 * screen.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.renrorio.snly.adapter.CollectListAdapter;
import com.renrorio.snly.adapter.GoodsListAdapter;
import com.renrorio.snly.adapter.InformationListAdapter;
import com.renrorio.snly.adapter.MerchantListAdapter;
import com.renrorio.snly.beans.CollectListBean;
import com.renrorio.snly.beans.GoodsListBean;
import com.renrorio.snly.beans.InformationBean;
import com.renrorio.snly.beans.MerchantListBean;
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

/**
 * 我的收藏页面
 */
public class CollectListActivity extends StsActivity implements
		View.OnClickListener {

	/**
	 * This one ListView serves all three tabs; showAdapter swaps its adapter.
	 */
	ListView listView;
	CollectListAdapter adapter;
	TextView collect_goods, collect_info, collect_merchant, update_data,
			page_title;
	ImageView back_img_id;
	ThreadPoolManager manager;
	/**
	 * Message 11 reads this as the index to remove from collectListBean after a successful delete.
	 */
	int pos;
	/**
	 * Holds the raw mixed list from the server; each fetch replaces it and splitCollect reads it.
	 */
	List<CollectListBean> collectListBean;
	GoodsListAdapter goodsAdapter; // 商品适配器
	MerchantListAdapter merchantAdapter;// 商户适配器
	InformationListAdapter infoAdapter;// 资讯适配器
	/**
	 * These lists are rebuilt by splitCollect, and item clicks index into them directly, so they
	 * must be the same lists the bound adapter was built from.
	 */
	List<GoodsListBean> goodsListBean;
	List<MerchantListBean> merchantListBean;
	List<InformationBean> infoListBean;
	/**
	 * Written on the worker thread when the response is empty and read by the handler; no shown
	 * code sets it back to false.
	 */
	boolean hasData = false;

	RelativeLayout show_noData, show_noNetwork;
	LinearLayout layout_menu;
	/**
	 * Tells the handler which tab to rebind after every fetch.
	 */
	String typemark;// 类型(1商户2商品3资讯)

	private String callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);

		// onDestroy nulls this, and the null check in getNetData then stops any new fetch.
		manager = ThreadPoolManager.getInstance();
		// 初始数据
		goodsListBean = new ArrayList<GoodsListBean>();
		merchantListBean = new ArrayList<MerchantListBean>();
		infoListBean = new ArrayList<InformationBean>();
		// Must agree with collect_goods.setSelected(true) in init, or the first fetch would fill a
		// tab other than the highlighted one.
		typemark = "2";

		init();// 初始化控件

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		listView = (ListView) findViewById(R.id.listView_collect);
		collect_goods = (TextView) findViewById(R.id.collect_goods);
		collect_info = (TextView) findViewById(R.id.collect_info);
		collect_merchant = (TextView) findViewById(R.id.collect_merchant);
		// Item clicks pick their target list from these selected flags, not from typemark.
		collect_goods.setSelected(true);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
		setEvent();
	}

	private void setEvent() {
		page_title.setText(getString(R.string.my_collect));
		listView.setOnItemClickListener(listOnItemClickListener);
		back_img_id.setOnClickListener(this);
		collect_goods.setOnClickListener(this);
		collect_merchant.setOnClickListener(this);
		collect_info.setOnClickListener(this);
		update_data.setOnClickListener(this);
	}

	/**
	 * 拆分收藏数据
	 */
	private void splitCollect() {
		// Fresh lists on every split mean a favorite the server no longer returns disappears
		// instead of piling up; if the last fetch had 3 goods and this one has 2, the goods tab
		// shows 2.
		goodsListBean = new ArrayList<GoodsListBean>();
		merchantListBean = new ArrayList<MerchantListBean>();
		infoListBean = new ArrayList<InformationBean>();
		for (int i = 0; i < collectListBean.size(); i++) {
			CollectListBean cBean = new CollectListBean();
			cBean = collectListBean.get(i);
			if (!"".equals(cBean) && cBean != null) {
				// The shared fields change meaning by type: addr_price is an address for type "1",
				// a price for "2" and a time for "3", and tel_intro is an intro or the news
				// content. For example, an entry of type "2" with addr_price "9.9" becomes a
				// GoodsListBean priced "9.9". Entries with any other type code are dropped.
				if ("1".equals(cBean.getType())) {// 商户
					MerchantListBean bean = new MerchantListBean();
					// For an object-typed field, String.valueOf turns null into the text "null"
					// rather than null.
					bean.setAddress(String.valueOf(cBean.getAddr_price()));// 商户地址
					bean.setIcon(String.valueOf(cBean.getPath()));
					bean.setId(String.valueOf(cBean.getId()));
					bean.setIntro(String.valueOf(cBean.getTel_intro()));
					bean.setCompany(String.valueOf(cBean.getName()));
					merchantListBean.add(bean);
				} else if ("2".equals(cBean.getType())) {// 商品
					GoodsListBean bean = new GoodsListBean();
					bean.setDiscount(String.valueOf(cBean.getDiscount()));
					bean.setIcon(String.valueOf(cBean.getPath()));
					bean.setPrice(String.valueOf(cBean.getAddr_price()));
					bean.setOriginalPrice(String.valueOf(cBean.getOriginalPrice()));
					bean.setId(String.valueOf(cBean.getId()));
					bean.setIntro(String.valueOf(cBean.getTel_intro()));
					bean.setName(String.valueOf(cBean.getName()));
					
					goodsListBean.add(bean);
				} else if ("3".equals(cBean.getType())) {// 资讯
					InformationBean bean = new InformationBean();
					bean.setContent(String.valueOf(cBean.getTel_intro()));
					bean.setId(String.valueOf(cBean.getId()));
					bean.setPath(String.valueOf(cBean.getPath()));
					bean.setIsnew(String.valueOf(cBean.getIsNew()));
					bean.setTitle(String.valueOf(cBean.getName()));
					bean.setTime(String.valueOf(cBean.getAddr_price()));
					infoListBean.add(bean);
				}
			}
		}
	}

	/**
	 * 加载适配器并有数据
	 * 
	 * @param type 类型(1商户2商品3资讯)
	 */
	private void showAdapter(String type) {
		// A non-empty list is bound live and the no-data panel is hidden. An empty list gets an
		// empty adapter and the panel is shown. A type code outside "1" to "3" leaves the list
		// view unchanged.
		if ("1".equals(type)) {// 商户适配器
			if (merchantListBean.size() > 0) {
				merchantAdapter = new MerchantListAdapter(
						getApplicationContext(), merchantListBean);
				listView.setAdapter(merchantAdapter);
				show_noData.setVisibility(View.GONE);
			} else {
				// Binding an empty adapter rather than keeping the old one clears rows left over
				// from the previously shown tab.
				listView.setAdapter(new MerchantListAdapter(
						getApplicationContext(),
						new ArrayList<MerchantListBean>()));
				show_noData.setVisibility(View.VISIBLE);
			}
		} else if ("2".equals(type)) {// 商品适配器
			if (goodsListBean.size() > 0) {
				goodsAdapter = new GoodsListAdapter(getApplicationContext(),
						goodsListBean);
				listView.setAdapter(goodsAdapter);
				show_noData.setVisibility(View.GONE);
			} else {
				listView.setAdapter(new GoodsListAdapter(
						getApplicationContext(), new ArrayList<GoodsListBean>()));
				show_noData.setVisibility(View.VISIBLE);
			}
		} else if ("3".equals(type)) {// 资讯适配器
			if (infoListBean.size() > 0) {
				infoAdapter = new InformationListAdapter(getApplicationContext(),
						infoListBean);
				listView.setAdapter(infoAdapter);
				show_noData.setVisibility(View.GONE);
			} else {
				listView.setAdapter(new InformationListAdapter(
						getApplicationContext(),
						new ArrayList<InformationBean>()));
				show_noData.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getNetData() {
		// Reset before the task is queued; the handler later overwrites it with the message
		// payload.
		collectListBean = new ArrayList<CollectListBean>();
		if (manager != null) {
			// Network access and parsing run on a pool thread; results come back only through the
			// handler.
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id", getString(R.string.platform_id));
					pram.put("business_id", getString(R.string.business_id));
					pram.put("uid", SharePerfenceUtil
							.getUserInfo(getApplicationContext()).getId());
					String res = httpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.collect_list_url)), pram);
					Message msg = Message.obtain();
					// Message 1000 is sent even when the response is empty or fails to parse;
					// msg.obj then stays null and the handler takes its null branch, so the
					// progress dialog is still closed.
					msg.what = 1000;
					try {
						if (res == null || "".equals(res)) {
							// When the server returns nothing, hasData lets the handler redraw the
							// current tab from the lists of the previous split.
							if (goodsListBean != null
									|| goodsListBean.size() > 0
									|| infoListBean != null
									|| infoListBean.size() > 0
									|| merchantListBean != null || merchantListBean
									.size() > 0) {
								hasData = true;
							}
						} else {
							// A JSONException here is only printed and leaves msg.obj null.
							collectListBean = Utils.analyCollectList(res);
							msg.obj = collectListBean;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			});
		}

	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 有数据情况下返回，拆分与显示数据
			 */
			case 1000:
				// The payload is null when the response was empty or failed to parse.
				collectListBean = (List<CollectListBean>) msg.obj;
				// 服务器答空列表时也重新拆分，已取消的收藏不再显示
				if (collectListBean == null || "".equals(collectListBean)) {
					if (hasData) {
						showAdapter(typemark);
					}
				} else {
					// The split must run before showAdapter, which reads the three typed lists.
					splitCollect();
					showAdapter(typemark);

				}
				// The dialog opened by onResume or refresh closes on both branches.
				stopProgressDialog();
				break;

			/**
			 * 删除收藏结果(1成功2失败)
			 */
			case 11:
				// On code "1" the entry at pos is removed from the mixed list and rebound through
				// CollectListAdapter. Any code other than "1" or "2" only closes the dialog.
				String code = (String) msg.obj;
				if ("1".equals(code)) {
					if (collectListBean != null && collectListBean.size() > 0) {
						collectListBean.remove(pos);
						adapter = new CollectListAdapter(getApplicationContext(),
								collectListBean);
						listView.setAdapter(adapter);
					} else {
						showToast(getString(R.string.not_hint_data));
					}
					showToast(getString(R.string.delete_succeed));
				} else if ("2".equals(code)) {
					showToast(getString(R.string.delete_fial));
				}
				stopProgressDialog();
				break;
			
			case 0:
				// Sent by refresh when there is no network; the dialog, opened just before, is
				// closed on a Timer thread after 500 ms.
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						stopProgressDialog();
					}
				}, 500);

				break;
			
			}

		}
	};


	
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// typemark is set to the tab being opened, so the refetch in onResume on return
			// rebinds that same tab.
			if (collect_merchant.isSelected()
					&& merchantListBean.size() > 0) {
				typemark = "1";
				Intent in = new Intent(getApplicationContext(),
						MerchantInfoActivity.class);
				in.putExtra("merchant_id", merchantListBean.get(position)
						.getId());
				startActivity(in);
			}
			else if (collect_goods.isSelected() && goodsListBean.size() > 0) {
				typemark = "2";
				Intent in = new Intent(getApplicationContext(),
						GoodsInfoActivity.class);
				in.putExtra("goods_id", goodsListBean.get(position).getId());
				in.putExtra("type", "1");
				startActivity(in);
			} else if (collect_info.isSelected() && infoListBean.size() > 0) {
				typemark = "3";
				Intent in = new Intent(getApplicationContext(),
						InformationInfoActivity.class);
				in.putExtra("information_id", infoListBean.get(position).getId());
				startActivity(in);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		JPushInterface.onResume(this);
		
		// Refetching on every resume makes changes made in a detail screen show up on return.
		if (isNetworkConnected(getApplicationContext())) {
			show_noNetwork.setVisibility(View.GONE);
			layout_menu.setVisibility(View.VISIBLE);
			startProgressDialog();
			getNetData();
			Log.i("wowo", "aaa");
		} else {
			show_noNetwork.setVisibility(View.VISIBLE);
			layout_menu.setVisibility(View.GONE);
			showToast("网络异常");
		}
		// The fetch is asynchronous, so these sizes still describe the previous fetch.
		if (collectListBean != null)
			Log.e("msg", "the size of listview:" + collectListBean.size());
		if (goodsListBean != null)
			Log.e("msg", "the size of listview:" + goodsListBean.size());
		if (merchantListBean != null)
			Log.e("msg", "the size of listview:" + merchantListBean.size());
		if (infoListBean != null)
			Log.e("msg", "the size of listview:" + infoListBean.size());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task already queued still runs and posts to the handler; only new fetches are skipped.
		manager = null;
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_img_id:
			this.finish();
			break;
		case R.id.collect_goods:
			// Each tab click marks exactly one tab selected and rebinds from the split lists
			// without a request.
			collect_goods.setSelected(true);
			collect_info.setSelected(false);
			collect_merchant.setSelected(false);
			showAdapter("2");
			typemark = "2";
			break;
		case R.id.collect_merchant:
			collect_merchant.setSelected(true);
			collect_info.setSelected(false);
			collect_goods.setSelected(false);
			showAdapter("1");
			typemark = "1";
			break;
		case R.id.collect_info:
			collect_info.setSelected(true);
			collect_goods.setSelected(false);
			collect_merchant.setSelected(false);
			showAdapter("3");
			typemark = "3";
			break;
		case R.id.update_data:
			// The dialog opens before the network check; with no network, message 0 closes it
			// after a delay.
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				layout_menu.setVisibility(View.VISIBLE);
				getNetData();
			} else {
				show_noNetwork.setVisibility(View.VISIBLE);
				layout_menu.setVisibility(View.GONE);
				handler.sendEmptyMessage(0);
			}
			break;
		}
	}

}
