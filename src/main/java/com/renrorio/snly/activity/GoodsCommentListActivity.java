/*
 * Lists the comments for either a goods item or a merchant, chosen by which id extra the launching
 * intent carries. onCreate reads the intent, then wires the views. If online, it opens a progress
 * dialog and calls fillData, which posts the type and the matching id to the comment endpoint on a
 * pooled thread and always sends message 1000. The handler binds a new CommentListAdapter, or
 * shows a toast when nothing came back, and then closes the dialog. The refresh button repeats the
 * fetch, or without network sends message 0 to close the dialog after 500 ms.
 */
package com.renrorio.snly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.snly.R;
import com.renrorio.snly.adapter.CommentListAdapter;
import com.renrorio.snly.beans.Comment;
import com.renrorio.snly.utils.HttpUtil;
import com.renrorio.snly.utils.ThreadPoolManager;
import com.renrorio.snly.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GoodsCommentListActivity extends StsActivity {

	
	
	/** 返回点击事件 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener updateOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				fillData();
			} else {
				show_noNetwork.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(0);
			}
			
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A failed or empty fetch does not clear the field, so the comments of an earlier
				// fetch are sent and shown again; the payload is null only if no fetch has ever
				// parsed.
				comments = (List<Comment>) msg.obj;
				if (comments == null || comments.size() == 0) {
					showToast(getString(R.string.not_hint_data));
				} else {
					goodsCommentAdapter = new CommentListAdapter(GoodsCommentListActivity.this, comments);
					listView.setAdapter(goodsCommentAdapter);

				}
				stopProgressDialog();
				break;
			
			case 0:
				// postDelayed on this same handler runs stopProgressDialog on the main thread 500
				// ms later.
				postDelayed(new Runnable() {

							@Override
							public void run() {
								stopProgressDialog();
							}
						}, 500);
				break;
			
			}
		}
		};
	/** 商品 */
	private String goods_id;
	private String merchant_id;
	/**
	 * Set to "2" for goods or "1" for a merchant by getData; it stays null if the intent has
	 * neither extra.
	 */
	String type;
	
	private CommentListAdapter goodsCommentAdapter;
	
	/** 列表项 */
	private List<Comment> comments;

	ThreadPoolManager manager;
	private TextView title;
	private ImageView backImage;
	private ListView listView;
	RelativeLayout show_noNetwork;
	TextView update_data;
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
		setContentView(R.layout.goods_comment_list);

		// getData must run before fillData, which reads type and the ids.
		getData();
		init();

		if (isNetworkConnected(getApplicationContext())) {
			show_noNetwork.setVisibility(View.GONE);
			startProgressDialog();
			fillData();
		} else {
			show_noNetwork.setVisibility(View.VISIBLE);
		}

	
	}

	private void getData() {
		Intent it = getIntent();
		if (it.hasExtra("goods_id")) {
			goods_id = it.getExtras().getString("goods_id");
			type="2";
		}
		// When both extras are present, this check runs second, so type ends as "1" and the
		// merchant's comments are fetched.
		if (it.hasExtra("merchant_id")) {
			merchant_id = it.getExtras().getString("merchant_id");
			type="1";
		}

	
		
	}

	private void init() {
		title          = (TextView) findViewById(R.id.page_title);
		backImage      = (ImageView) findViewById(R.id.back_img_id);
		listView       = (ListView) findViewById(R.id.goods_comment_listView);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data    = (TextView) findViewById(R.id.update_data);
		setEvent();
	}

	/** 初始化事件 */
	private void setEvent() {
		this.title.setText(this.getResources().getString(R.string.goods_comment));
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(backOnClickListener);
		update_data.setOnClickListener(updateOnClickListener);
	}
	/**
	 * 填充数据
	 */
	private void fillData() {
		manager.addTask(new Runnable() {
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id", getString(R.string.platform_id));
				pram.put("business_id", getString(R.string.business_id));
				pram.put("type", type);
				// With a null type, neither branch runs and no type_id is sent.
				if("1".equals(type)){
					pram.put("type_id", merchant_id);
				}else if("2".equals(type)){
					pram.put("type_id", goods_id);
				}
				String comMent_url = getString(R.string.ip).concat(getString(R.string.comment_list_url));
				String response = httpUtil.doPost(comMent_url, pram);
				try {
				if(response != null && ! "".equals(response)){

						// The worker thread writes the field here and then hands the same list to
						// the handler as msg.obj.
						comments = Utils.analyCommentList(response);
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.obj = comments;
				msg.what = 1000;
				handler.sendMessage(msg);

			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager = null;
	}

}
