/*
 * Shows search results for a name and type passed in by the launching intent. onCreate reads the
 * extras, wires the title, back button and row clicks, then starts the request. A pooled worker
 * posts the platform and business ids with the trimmed name and type. It parses the reply into
 * searchLists and passes it to the main-thread handler with what code 1000. The handler fills the
 * list through SearchListAdapter or shows the empty view, then closes the progress dialog opened
 * before the request.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.SearchListAdapter;
import com.renrorio.snly.beans.SearchList;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchActivity extends StsActivity {
	private TextView title;
	private ImageView backImage;
	ListView listView;
	SearchListAdapter adapter;
	/**
	 * Written by the worker thread after parsing and again by the handler from the message, so it
	 * holds the last loaded results that row clicks index into.
	 */
	List<SearchList> searchLists;
	String name;
	String type;
	RelativeLayout show_noData;
	ThreadPoolManager manager;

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
		setContentView(R.layout.search_list);
		// Extras are read before the request starts because the worker reads name and type from
		// these fields.
		getIntentData();
		init();
		getdataformnet();
	}

	private void getIntentData() {
		name = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");
	}

	private void init() {
		title = (TextView) findViewById(R.id.page_title);
		backImage = (ImageView) findViewById(R.id.back_img_id);
		listView = (ListView) findViewById(R.id.listView_search);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		setEvent();
	}

	private void setEvent() {
		title.setText(getResources().getString(
				R.string.search_title));
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(backOnClickListener);
		listView.setOnItemClickListener(listOnItemClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * Routes a tapped row by its type: "1" opens the merchant screen, "2" the goods screen with an
	 * extra type of "1", and "3" the information screen, each given the row id under its own key.
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (searchLists.get(position) != null) {
				Intent in = new Intent();
				if ("1".contains(searchLists.get(position).getType())) {
					in.setClass(getApplicationContext(),
							MerchantInfoActivity.class);
					in.putExtra("merchant_id", searchLists.get(position)
							.getId());
				} else if ("2".contains(searchLists.get(position).getType())) {
					in.setClass(getApplicationContext(), GoodsInfoActivity.class);
					in.putExtra("goods_id", searchLists.get(position)
							.getId());
					in.putExtra("type", "1");
				} else if ("3".contains(searchLists.get(position).getType())) {
					in.setClass(getApplicationContext(),
							InformationInfoActivity.class);
					in.putExtra("information_id", searchLists
							.get(position).getId());
				}
				startActivity(in);
			}
		}
	};

	/**
	 * The name extra must be non-null, since the worker calls trim on it.
	 */
	private void getdataformnet() {
		startProgressDialog();
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				pram.put("name",name.trim());
				pram.put("type",type);
				String res = httpUtil.doPost(
						getString(R.string.ip)
								+ getString(R.string.search_url), pram);
				Log.i("wowo", "searchLists" + res);
				// Only a non-empty reply that is not the text "null" is parsed; on a skipped reply
				// or a JSONException, searchLists keeps its previous value (null on first load),
				// and the handler then shows the empty view.
				if (res != null && !"".equals(res) && !"null".equals(res)) {
					try {
						searchLists = Utils.analySearchList(res);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The message is sent on every path, so the handler always runs and the progress
				// dialog is always closed.
				Message msg = Message.obtain();
				msg.obj = searchLists;
				msg.what = 1000;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs there and
	 * may touch the views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				searchLists = (List<SearchList>) msg.obj;
				Log.i("wowo", "wowo" + searchLists);
				// A null or empty list shows the no-data layout and leaves any earlier adapter in
				// place.
				if (searchLists != null && searchLists.size() != 0) {
					adapter = new SearchListAdapter(getApplicationContext(),
							searchLists);
					listView.setAdapter(adapter);
					show_noData.setVisibility(View.GONE);
				} else {
					show_noData.setVisibility(View.VISIBLE);
				}
				stopProgressDialog();
			}
		}
		
	};

}
